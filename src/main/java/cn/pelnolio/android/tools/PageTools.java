/*
 * Tracks a paging offset: a first load resets it to zero, a load-more reuses the value last stored
 * by loadOk, and a page whose size equals pageSize signals that more may follow.
 */
package cn.pelnolio.android.tools;

public class PageTools {
    private int offset = 0;
    public int pageSize = 20;

    public PageTools() {

    }

    public PageTools(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置加载完毕了
     */
    public void loadOk(int offset) {
        this.offset = offset;
    }


    /**
     * 判断 是否加载更多
     */
    public boolean isHaveMore(int inputSize) {
        // With pageSize 20, a result of 20 items means more, while 19 means the end.
        return inputSize == pageSize;
    }

    /**
     * 获取偏移量
     */
    public int getOffset() {
        return offset;
    }

    /**
     * 获得偏移量
     */
    public int getOffset(boolean isLoadMore) {
        if (!isLoadMore) {
            return getFirstOffset();
        } else {
            return getOffset();
        }
    }

    public int getFirstOffset() {
        offset = 0;
        return offset;
    }

    public void clean() {
        offset = 0;
    }


}
