/*
 * Holds a file's name, its content type, and its upload and get urls.
 */
package cn.pelnolio.android.bean.imgup;

public class ImgUpDataBean {
    public String content_type;
    public String file_name;
    public String get_url;
    public String upload_url;
}
