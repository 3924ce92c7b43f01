/*
 * Callback that receives a typed ServiceResponse when a service request completes.
 */
package com.alvaren.sdk.listener;

import com.alvaren.sdk.service.event.ServiceResponse;

/**
 * Alvaren 服务的监听请求。
 *
 * @param <T>
 */
public interface ServiceListener<T> {
	public void onCompleted(ServiceResponse<T> response);
}
