package cn.pelnolio.android.bean.map;

/**
 * Plain data holder with no checks, so width, height and the radii may be 0.
 */
public class MapBean {

    public int min;//左边半径
    public int max;//右边半径
    public int init;//默认间隔间距（线条间隔）
    public long farm_id;// 所属地块
    public String background_image;// 地图背景
    public int display_background;// 是否显示背景
    public long map_id;// 编号
    public int width;// 地图宽度
    public int height;// 地图高度
    public int font_size;// 文字字体大小





}
