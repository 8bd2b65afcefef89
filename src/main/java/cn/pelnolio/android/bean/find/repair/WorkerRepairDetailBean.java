package cn.pelnolio.android.bean.find.repair;

/**
 * A repair request as the repair worker sees it, with the worker's own report and the farm's
 * comment time. For the worker, state 2 is 待处理, 3 待确定 and 4 完成.
 */
public class WorkerRepairDetailBean extends RepairStatusBean {
    private String dealer_content;
    private long comment_time;

    @Override
    public String getTitleName() {
        String[] names = {"待处理", "待确定", "完成"};
        int state = getRepair_state();
        return state >= 2 && state <= 4 ? names[state - 2] : "维修详情";
    }

    public String getDealer_content() {
        return dealer_content;
    }

    public void setDealer_content(String dealer_content) {
        this.dealer_content = dealer_content;
    }

    public long getComment_time() {
        return comment_time;
    }

    public void setComment_time(long comment_time) {
        this.comment_time = comment_time;
    }
}
