package com.alvaren.sdk.listener;

import java.util.HashMap;

/**
 * Alvaren 自定义动作的监听接口
 *
 */
public interface CustomActionListener {

	/**
	 * 监听自定义动作
	 * 
	 * @param actionType 自定义动作类型
	 * @param custom 自定义动作数据
	 */
	public void customActionReceived(String actionType, HashMap custom);
}
