/*
 * Describes a capital type as a tree: the type holds default elements, each element holds data
 * items, and each item offers a list of id and name choices.
 */
package cn.pelnolio.android.bean.capital;

import java.io.Serializable;
import java.util.List;

public class TypeItemBean {
    public CapitalTypeBean capital_type;

    /**
     * Every nested level implements Serializable, so a CapitalTypeBean and its whole tree can go
     * through Java serialization; the outer TypeItemBean does not.
     */
    public static class CapitalTypeBean implements Serializable {
        public int capital_type_id;
        public String capital_type_name;
        public List<DefaultElementBean> default_element;

        public static class DefaultElementBean implements Serializable {
            public List<DataBean> data;
            public int data_type;
            public String element_name;

            public static class DataBean implements Serializable {
                public List<Integer> channels;
                public int element_type;
                public List<ListBean> list;
                public String name;
                /**
                 * Starts at -1 rather than Java's default 0, so an item that was never given a
                 * choice differs from one set to id 0.
                 */
                public int selectId = -1;

                public static class ListBean implements Serializable {
                    public int id;
                    public String name;
                }
            }
        }
    }
}
