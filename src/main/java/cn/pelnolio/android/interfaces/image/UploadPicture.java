package cn.pelnolio.android.interfaces.image;

import cn.pelnolio.android.bean.image.LoadImageBean;

/**
 * 数据对象
 */
public interface UploadPicture {
    /**
     * 上传成功
     *
     * @param url
     */
     void setUrl(LoadImageBean url);

    /**
     * 上传进度
     *
     * @param progress
     */
     void setProgress(float progress);

    void error();
}
