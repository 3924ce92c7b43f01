package com.alvaren.sdk.manager;

import java.util.UUID;

/**
 * 设备的 alvaren id，一般每个设备都有一个唯一的 ID。
 *
 */
public interface VLID {
	
	/**
	 * 获取一个唯一的 ID。
	 * @return java.util.UUID
	 */
	public UUID getId();
}
