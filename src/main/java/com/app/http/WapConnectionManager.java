package com.app.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 接入点连接控制器
 * 
 */
public class WapConnectionManager {
	/**
	 * 实例
	 */
	private static WapConnectionManager instance;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 连接管理器
	 */
	private ConnectivityManager connectivityManager;
	/**
	 * wap状态
	 */
	private boolean wapEnabled = false;
	/**
	 * 广播接收器状态
	 */
	private boolean registered = false;
	/**
	 * wap网络状态广播过滤器
	 */
	private IntentFilter filter;
	/**
	 * wap网络状态变更广播接收器
	 */
	private BroadcastReceiver receiver;
	/**
	 * wap状态变更监听器 (可选)
	 */
	ConnectivityListener listener;
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	private WapConnectionManager(Context context){
		this.context = context;
		this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * 获取实例
	 * @param context 上下文
	 * @return 实例
	 */
	public static WapConnectionManager getInstance(Context context){
		// Lazy singleton with no locking. Only the context from the first call is kept; later
		// contexts are ignored.
		if(instance == null)instance = new WapConnectionManager(context);
		return instance;
	}
	
	/**
	 * 设置Wap状态监听器
	 * @param listener 监听器
	 */
	public void setListener(ConnectivityListener listener){
		this.listener = null;
		this.listener = listener;
	}
	
	/**
	 * 是否连接手机wap
	 * @return 连接结果
	 */
	public boolean isWapEnabled(){
		return this.wapEnabled;
	}
	
	/**
	 * 获取连接管理器
	 * @return 连接管理器
	 */
	public ConnectivityManager getConnectivityManager(){
		return this.connectivityManager;
	}
	
	/**
	 * 连接手机wap，并且注册广播接收器
	 */
	public void enableWap(){
		// The receiver is registered once. The flag is set before registering and is reset by
		// unregisterReceiver, so a later call registers again.
		if(!registered){
			registered = true;
			registerReceiver();
		}
		// Any earlier feature request is stopped before a new one starts. The flag is set before
		// the system call.
		disableWap();
		wapEnabled = true;
		connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "wap");
	}
	
	/**
	 * 断开手机wap
	 */
	public void disableWap(){
		// Stops the feature only while enabled, so repeated calls do nothing.
		if(wapEnabled){
			wapEnabled = false;
			connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "wap");
		}
	}
	
	/**
	 * 注册wap变更广播接收器
	 */
	private void registerReceiver(){
		// With no context nothing is registered, although the registered flag is already set.
		if(context == null)return;
		this.filter = new IntentFilter();
		this.filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.receiver = new ConnectivityReceiver(this);
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * 销毁广播接收器，并断开手机wap
	 */
	public void unregisterReceiver(){
		// Exceptions from unregistering are ignored. The feature is disabled whether or not
		// unregistering succeeded.
		if(registered){
			registered = false;
			try{
				if(context != null){
					context.unregisterReceiver(receiver);
				}
			}
			catch (Exception e){
			}
		}
		disableWap();
	}
}
