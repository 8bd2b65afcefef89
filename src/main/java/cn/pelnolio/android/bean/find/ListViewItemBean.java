/*
 * Describes one row of a settings list: its label, an icon id or head image url, flags for showing
 * a warning or the head, a group number and a type.
 */
package cn.pelnolio.android.bean.find;

public class ListViewItemBean {
    public String name;
    public int iconId;
    public String headUrl;
    public boolean isShowWarn = false;
    public boolean isShowHead = false;
    public static final int SHE_BEI_SHE_ZHI = 1;//设备设置 1
    public static final int GUAN_GAI_ZU_SHE_ZHI = 2;//管网设置 2
    public static final int XIU_GAI_MI_MA = 3;//修改密码 3
    public static final int TUI_CHU_DENG_LU = 4;//退出登陆 4
    public static final int LUN_GUANG_SHE_ZHI = 5;//轮灌设置 5
    public static final int CHUAN_KOU_SHE_ZHI = 6;//串口设置 6
    public static final int AUTO_SHE_ZHI = 7;
    public static final int GENERAL_SET = 8;//通用设置 8
    public static final int SHOU_BU_SHE_ZHI = 9;
    public int group = 0;//用于分组
    public boolean bottomMargin = false;//用于在分组后面添加间隔
    /**
     * Starts at -1, which matches none of the constants 1 to 9, so a row without a type differs
     * from every listed one.
     */
    public int type = -1;
    public String tag;
    public boolean isShow = false;
}
