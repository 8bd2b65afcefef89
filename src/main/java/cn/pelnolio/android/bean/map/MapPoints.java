package cn.pelnolio.android.bean.map;

public class MapPoints {

/**
 "point_name":"string",//	是	string	标注点名称
 "point_type":0,//	是	int	标注点类型 1:定点; 2:枪头; 3:视频；4:无人机；
 "data_id":"string",//	是	string	对应外键id
 "point_id":0,//	是	long	标注点id
 "farm_id":0,//	是	long	所属农场
 "point_data":"{\"point\":\"%f,%f\",\"other\":{}}"
 *
 */

    public String point_data;
    public String point_name;
    public String data_id;
    public long point_id;
    public long farm_id;
    /**
     * These constants are Long while point_type is int. == unboxes and compares numerically, but
     * Integer.equals(Long) is always false.
     */
    public static final Long SHUI_BEANG = 1L;
    public static final Long YI_QI = 2L;
    public static final Long JIAN_KONG = 3L;

    public int point_type;
}
