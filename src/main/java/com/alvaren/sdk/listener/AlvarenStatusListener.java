package com.alvaren.sdk.listener;

/**
 * Alvaren SDK 状态的监听接口，此处可以监听 Alvaren SDK 的所有消息
 *
 */
public interface AlvarenStatusListener {
	
	/**
	 * Alvaren SDK 消息通知
	 * @param message string
	 */
	public void info(String message);
	
	/**
	 * Alvaren SDK 错误消息通知
	 * @param message string
	 */
	public void error(String message);
}
