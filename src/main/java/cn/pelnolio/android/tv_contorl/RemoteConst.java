/*
 * Holds the fixed values for finding devices on the local network over UDP: the ports, the packet
 * prefix, the request and response packet types, and the broadcast count, retry count and receive
 * timeout used in a search.
 */
package cn.pelnolio.android.tv_contorl;

public class RemoteConst {
    /**
     * 搜索设备的UDP端口
     */
    public static final int DEVICE_SEARCH_PORT = 8100;
    /**
     * 接收服务器信息搜索命令的UDP端口
     */
    public static final int COMMAND_RECEIVE_PORT = 60001;
    /**
     * 局域网通信协议包头
     */
    public static final int PACKET_PREFIX = 36;
    /**
     * 搜索设备时的UDP广播包数量
     */
    public static final int SEARCH_DEVICE_MAX = 250;
    /**
     * 重复搜索次数
     */
    public static final int SEARCH_DEVICE_TIMES = 8;
    /**
     * 搜索设备UDP包接收数据超时时间
     */
    public static final int RECEIVE_TIME_OUT = 1000;
    /**
     * 搜索设备命令包类型，请求包
     */
    public static final int PACKET_TYPE_SEARCH_DEVICE_REQ = 0x10;
    /**
     * 搜索设备命令包类型，响应包
     */
    public static final int PACKET_TYPE_SEARCH_DEVICE_RSP = 0x11;
}
