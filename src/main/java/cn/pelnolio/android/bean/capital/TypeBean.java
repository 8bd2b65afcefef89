/*
 * Holds a capital type id and name; getShowName returns the name, so DialogName consumers can list
 * types.
 */
package cn.pelnolio.android.bean.capital;

import cn.pelnolio.android.interfaces.DialogName;

public class TypeBean implements DialogName {
    public int capital_type_id;
    public String capital_type_name;

    @Override
    public String getShowName() {
        return capital_type_name;
    }
}
