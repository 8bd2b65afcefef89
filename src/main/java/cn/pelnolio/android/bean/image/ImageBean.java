/*
 * Holds an image source string with its int height and width.
 */
package cn.pelnolio.android.bean.image;

public class ImageBean {
    public int h;
    public int w;
    public String src;
}
