package com.alvaren.sdk;

/**
 * Alvaren 提供 API 入口。<br>
 *
 */
public class AlvarenSDK {
	
	/**
	 * Lazily created singleton. The creation is not synchronized.
	 */
	private static AlvarenHandler alvarenHandler;
	
	/**
	 * 获取一个实例的 AlvarenHandler。
	 * @return AlvarenHandler
	 */
	public static AlvarenHandler getAlvarenHandler() {
		if (alvarenHandler == null) {
			alvarenHandler = new AlvarenHandlerImpl();
		}
		return alvarenHandler;
	}
}
