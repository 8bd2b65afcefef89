/*
 * Holds one element: its name, an int data type, and a list of integer ids.
 */
package cn.pelnolio.android.bean.capital;

import java.util.List;

public class CapitalContentBean {
    public List<Integer> data_id;
    public int data_type;
    public String element_name;
}
