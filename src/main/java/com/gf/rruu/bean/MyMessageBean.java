/*
 * Holds one message with its id, type, title, content, send time, read state and linked order.
 */
package com.gf.rruu.bean;

public class MyMessageBean extends BaseBean{

	private static final long serialVersionUID = -9186260774841721530L;
	
	public String msg_id;//消息ID
	public String msg_type;//消息类型
	public String title;//标题
	public String content;//消息内容
	public String msg_time;//发送时间
	public String msg_read;//是否已读
	public String orderid;//0
	public String ordertype;//4
	

}
