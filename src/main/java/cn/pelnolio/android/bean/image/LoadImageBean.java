/*
 * Links a path string and a thumimg string to an int img_id.
 */
package cn.pelnolio.android.bean.image;

public class LoadImageBean {

    /**
     * path : content://media/external/images/media/2916
     * thumimg : 2019/10/15/78b6ae8efb4c85d0849466b6ecdddb75.png
     * img_id : 1261
     */
    public String path;
    public String thumimg;
    public int img_id;
}
