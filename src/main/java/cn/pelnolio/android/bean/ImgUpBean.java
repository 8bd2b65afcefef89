/*
 * Holds the local path of a picture to upload, with two static helpers for upload path strings.
 */
package cn.pelnolio.android.bean;

import java.util.List;

public class ImgUpBean {
    public String localPath;

    /**
     * Joins the paths with the URL-encoded semicolon "%3B". For example, [a, b] gives "a%3Bb", one
     * item gives just its path, and an empty list gives "".
     */
    public static String getName(List<ImgUpBean> datas) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            if (i != 0)
                stringBuffer.append("%3B");
            stringBuffer.append(datas.get(i).localPath);
        }
        return stringBuffer.toString();
    }
    /**
     * Returns the text after the last slash: "/x/y.jpg" gives "y.jpg". A path with no slash, such
     * as "y.jpg", gives null, not the input.
     */
    public static String getFileNameWithSuffix(String pathandname){

        int start=pathandname.lastIndexOf("/");

        if(start!=-1){
            return pathandname.substring(start+1);
        }else{

            return null;
        }

    }
}
