/*
 * Plain record of one capital entry with public fields; only farm_id is a long.
 */
package cn.pelnolio.android.bean.capital;

public class CapitalListBean {
    public int capital_id;
    public String capital_name;
    public int capital_order;
    public int capital_status;
    public int capital_type;
    public long farm_id;

}
