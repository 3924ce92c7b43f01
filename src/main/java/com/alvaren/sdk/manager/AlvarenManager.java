package com.alvaren.sdk.manager;

import com.alvaren.sdk.model.Alvaren;

public interface AlvarenManager {
	
	/**
	 * 找到对应 key 中的 alvaren。
	 * 
	 * @param major int 
	 * @param minor int
	 * @return a com.alvaren.sdk.model.Alvaren
	 */
	public Alvaren getAlvaren(int major, int minor);
}
