/*
 * Callback through which a presenter delivers a page of image URLs.
 */
package cn.pelnolio.android.tools.infinite_picture;

import java.util.List;

public interface MorePictureView{
    /**
     * urls 返回imgurl列表
     * offset 翻页时使用偏移量
     */
    void MorePicture(List<String> urls, int offset);
}
