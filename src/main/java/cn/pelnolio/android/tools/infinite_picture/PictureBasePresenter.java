/*
 * Guards paging with isLoading: load ignores calls while a request is pending, and subclasses must
 * clear the flag when their request finishes.
 */
package cn.pelnolio.android.tools.infinite_picture;

import android.content.Context;

public abstract  class PictureBasePresenter  {
    public Context context;
    public MorePictureView view;

    public PictureBasePresenter(MorePictureView view, Context context) {
        this.context=context;
        this.view=view;
    }

    //是否正在加载数据
    protected boolean isLoading = false;

    //从第几页开始加载
    public void load(int offset){
        if(isLoading){
            return;
        }
        isLoading = true;
        loadMorePicture(offset);
    }

    protected abstract void loadMorePicture (int offset);
}
