/*
 * Callbacks a repair-record presenter uses to fill a screen: the title, a progress step, text
 * fields, image lists, timestamps and a signature view. showAutograph has two overloads, one with
 * a signature string and one without.
 */
package cn.pelnolio.android.ui.contract.find;

import java.util.List;

public interface RepairScoreView {
    void setTitleName(String name);

    void setWancheng(int jd, String name);

    void mode2view(String mode1, String mode2, String mode3, String mode4);

    void repair_imgs(List<String> repair_imgs);

    void dclTv(String time1, String time2, String time3, String time4, boolean isShow);

    void endTime(String endTime);

    void showAutograph();

    void setWeixiuImg(List<String> repeat_imgs);

    void setHuizhima(String free_visit);

    void showAutograph(String autograph);
}
