/*
 * Websocket message holder: a method name with its data as a string.
 */
package cn.pelnolio.android.bean;

public class WebSocketDataBean {
	public static final String RECONNECTION = "reconnection";   //重连的标志str

	public String method;

	public String data;
}
