package com.alvaren.sdk;

import android.app.Application;
import android.content.Context;

import com.alvaren.sdk.listener.CustomActionListener;
import com.alvaren.sdk.listener.AlvarenStatusListener;

/**
 * Alvaren SDK 状态处理器，提供接口处理 Alvaren SDK 的设置。
 *
 */
public interface AlvarenHandler extends Application.ActivityLifecycleCallbacks {
	
	/**
	 * 获取通知 icon 的 id。
	 * @return int 
	 */
	public int getNotificationIcon();
	
	/**
	 * 配置通知消息 icon。
	 * @param drawableId int
	 */
	public void setNotificationIcon(int drawableId);
	
	/**
	 * 获取客户 secret key。
	 * @return String
	 */
	public String getSecretKey();
	
	/**
	 * 获取应用的 Context。
	 * @return Context
	 */
	public Context getContext();
	
	/**
	 * 配置 Alvaren 的 secret key。
	 * @param secretKey String
	 * @param context Context
	 * @param clazz java.lang.Class
	 */
	public void initialize(String secretKey, Context context, Class clazz);
	
	/**
	 * 开始 Alvaren 信标监听。
	 * @return <code>true</code> if Alvaren 开始监听；否则 <code>false</code>。
	 */
	public boolean startAlvarenMonitoring();
	
	/**
	 * 停止 Alvaren 信标监听。
	 */
	public void stopAlvarenMonitoring();
	
	/**
	 * 检查信标监听是否执行。
	 * @return <code>true</code> if Alvaren SDK 正在监听；否则 <code>false</code>。
	 */
	public boolean isMonitoringActive();
	
	/**
	 * 检查 Alvaren SDK 是否正在输出调试信息。
	 * @return <code>true</code> if Alvaren SDK 正在输出调试信息；否则 <code>false</code>。
	 */
	public boolean isLoggingMode();
	
	/**
	 * 设置 logs，所有的 logs 默认打开，同时可以设置打开，关闭 logs，提供给客户端。
	 * @param loggingMode boolean
	 */
	public void setLoggingMode(boolean loggingMode);
	
	/**
	 * 设置这个监听，为了方面客户实现 APP 特定的动作。
	 * @param listener CustomActionListener
	 */
	public void setCustomActionListener(CustomActionListener listener);
	
	/**
	 * 设置 Alvaren status 监听。
	 * @param listener AlvarenStatusListener
	 */
	public void setAlvarenStatusListener(AlvarenStatusListener listener);
	
	/**
	 * 获取 CustomActionListener。
	 * @return CustomActionListener
	 */
	public CustomActionListener getCustomActionListener();
	
	/**
	 * 获取 main launching class
	 * @return java.lang.Class
	 */
	public Class getMainClass();
	
	/**
	 * 检查应用是否有可见的 Activity。
	 * @return <code>true</code> if 有已启动且未停止的 Activity；否则 <code>false</code>。
	 */
	public boolean isApplicationVisible();
}
