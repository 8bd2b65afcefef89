/*
 * Pairs one capital, which holds its list of content elements, with a capital type taken from
 * TypeItemBean, so both classes share one type tree.
 */
package cn.pelnolio.android.bean.capital;

import java.util.List;

public class EditCapitalBean {
    public CapitalBean capital;
    public TypeItemBean.CapitalTypeBean capital_type;

    public static class CapitalBean{
        public int capital_id;
        public List<CapitalContentBean> capital_content;
        public String capital_name;
        public int capital_order;
    }

}
