package cn.pelnolio.android.bean.map;

import java.util.List;

public class MonitorListBean {

    /**
     * Key and token for the whole list; each MonitorBean in cameras also has its own app_key and
     * access_token fields.
     */
    public String app_key;//	否	string
    public String access_token;//	否	string
    public List<MonitorBean> cameras;
    public long expire_time;
/*
				{
 "access_token": "string",//	否	string
 "app_key": "string",//	否	string
 "expire_time": 0,//	否	long
 "cameras":[{
 "access_token": "string",//	否	string	令牌（解析视频）
 "app_key": "string",//	否	string	appkey
 "camera_id": 0,//	否	int	摄像头id
 "ys_id": 0,//	否	int	萤石id
 "camera_name": "string",//	否	string	摄像头名称
 "video_url": "string",//	否	string	视频链接
 "camera_no": 0,//	否	int	摄像头编号
 "video_level": 0,//	否	int	视频等级
 "status": 0,//	否	int	状态
 "is_encrypt": 0//	否	int	是否加密
 }]
 }*/
}
