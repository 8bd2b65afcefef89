/*
 * Lists the commands a relay's device can run, one list for opening and one for closing. Each
 * command pairs an order number with a display name. It is Serializable so it can travel inside
 * the relay bean that refers to it as default_data.
 */
package cn.pelnolio.android.bean.device_manage;

import cn.pelnolio.android.interfaces.DialogName;

import java.io.Serializable;
import java.util.List;

/**
 * The open and close commands a relay's device offers; a relay stores the chosen order numbers.
 */
public class DefaultDataBean implements Serializable {
    /**
     * The choices for a relay's open_order; may be null if the reply did not carry them.
     */
    private List<OrderBean> open_order;
    private List<OrderBean> close_order;

    public List<OrderBean> getOpen_order() {
        return open_order;
    }

    public void setOpen_order(List<OrderBean> open_order) {
        this.open_order = open_order;
    }

    public List<OrderBean> getClose_order() {
        return close_order;
    }

    public void setClose_order(List<OrderBean> close_order) {
        this.close_order = close_order;
    }

    /**
     * The order number is what a relay saves; getShowName returns name for display.
     */
    public static class OrderBean implements Serializable, DialogName {
        private int order;
        private String name;

        @Override
        public String getShowName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
