/*
 * Holds one repair request from report to completion: the farm's report and contact, the worker's
 * handling and pictures, and the farm's comment. Fields the request has not reached yet keep Java
 * defaults, 0 or null, when the reply leaves them out. getTitleName turns repair_state into a
 * heading. WorkerRepairDetailBean extends this class and overrides that heading with the worker's
 * wording, reading the state through getRepair_state.
 */
package cn.pelnolio.android.bean.find.repair;

/**
 * A repair request as the farm sees it. repair_state: 1 待处理, 2 处理中, 3 已处理, 4 已完成.
 * Times are in seconds; image lists are URL-encoded and ";"-joined.
 */
public class RepairStatusBean {
    private long repair_id;
    private String repair_type_name;
    private String repair_content;
    /**
     * Split on ";" and URL-decode each part to get the picture addresses; may be null or empty
     * when there are no pictures.
     */
    private String repair_imgs;
    /**
     * In seconds; multiply by 1000 for millisecond APIs such as java.util.Date.
     */
    private long repair_time;
    /**
     * 0 means the field was not filled; getTitleName treats it like any state outside 1..4.
     */
    private int repair_state;
    /**
     * Seconds as well; 0 when not set.
     */
    private long expected_time;
    private String contact_name;
    private String contact_phone;
    private String dealer_name;
    private String dealer_phone;
    /**
     * Time the worker handled it, in seconds; 0 until handled.
     */
    private long dealer_time;
    /**
     * Same ";"-joined, URL-encoded form as repair_imgs.
     */
    private String dealer_imgs;
    private String signature;
    private int comment_count;
    private String comment_content;

    public String getTitleName() {
        // The array is indexed by state minus one: state 1 gives names[0] "待处理", and state 4 gives
        // names[3] "已完成".
        String[] names = {"待处理", "处理中", "已处理", "已完成"};
        // The range check stops 0 or any unknown state from indexing out of bounds. For example,
        // state 5 or 0 falls back to "报修详情".
        return repair_state >= 1 && repair_state <= 4 ? names[repair_state - 1] : "报修详情";
    }

    public long getRepair_id() {
        return repair_id;
    }

    public void setRepair_id(long repair_id) {
        this.repair_id = repair_id;
    }

    public String getRepair_type_name() {
        return repair_type_name;
    }

    public void setRepair_type_name(String repair_type_name) {
        this.repair_type_name = repair_type_name;
    }

    public String getRepair_content() {
        return repair_content;
    }

    public void setRepair_content(String repair_content) {
        this.repair_content = repair_content;
    }

    public String getRepair_imgs() {
        return repair_imgs;
    }

    public void setRepair_imgs(String repair_imgs) {
        this.repair_imgs = repair_imgs;
    }

    public long getRepair_time() {
        return repair_time;
    }

    public void setRepair_time(long repair_time) {
        this.repair_time = repair_time;
    }

    public int getRepair_state() {
        return repair_state;
    }

    public void setRepair_state(int repair_state) {
        this.repair_state = repair_state;
    }

    public long getExpected_time() {
        return expected_time;
    }

    public void setExpected_time(long expected_time) {
        this.expected_time = expected_time;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getDealer_phone() {
        return dealer_phone;
    }

    public void setDealer_phone(String dealer_phone) {
        this.dealer_phone = dealer_phone;
    }

    public long getDealer_time() {
        return dealer_time;
    }

    public void setDealer_time(long dealer_time) {
        this.dealer_time = dealer_time;
    }

    public String getDealer_imgs() {
        return dealer_imgs;
    }

    public void setDealer_imgs(String dealer_imgs) {
        this.dealer_imgs = dealer_imgs;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }
}
