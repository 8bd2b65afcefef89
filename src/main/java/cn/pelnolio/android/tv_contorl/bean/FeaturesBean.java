/*
 * Holds one feature's id, name and key, plus a selection flag that setSelect sets by comparing
 * ids.
 */
package cn.pelnolio.android.tv_contorl.bean;

public class FeaturesBean {
    public int feature_id;
    public String feature_name;
    public String feature_key;

    public boolean isSelect=false;
    public void setSelect(int id){
        if (id==feature_id){
            isSelect=true;
        }else{
            isSelect=false;
        }
    }
}
