/*
 * Options for receiving group messages, each paired with a fixed numeric code that getValue
 * returns as a long.
 */
package com.garmebex.imsdk;

/**
 * 群消息屏蔽选项
 */
public enum TIMGroupReceiveMessageOpt {
	ReceiveAndNotify(0),//在线正常接收消息，离线时会有系统消息通知
	NotReceive(1),      //不接收消息，无通知
	ReceiveNotNotify(2);//在线正常接收消息，离线不会有消息通知
	
	private long opt = 0;
	
	TIMGroupReceiveMessageOpt(long opt){
		this.opt = opt;
	}
	
	public long getValue(){
		return opt;
	}
}
