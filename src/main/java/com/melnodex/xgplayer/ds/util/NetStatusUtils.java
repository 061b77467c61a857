package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 * 
 */

public class NetStatusUtils {
	
	public static final int NETWORK_NONE = 0;

	public static final int NETWORK_WIFI = 1;

	public static final int NETWORK_MOBILE = 2;
	
	/**
	 * 
	 * 获取当前的网络状态
	 * 
	 * @param context
	 *            应用上下文对象context
	 * @return 当前的网络连接的状态信息
	 */
	public static int getNetworkState(Context context) {
		// 创建一个ConnectivityManager对象获取系统的网络服务
		int netState = NETWORK_NONE;

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接信息
		NetworkInfo info = null;
		// With no ConnectivityManager or no active network, the result stays NETWORK_NONE.
		if (connManager != null)
			info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE: {
				netState = NETWORK_MOBILE;
			}
				break;
			case ConnectivityManager.TYPE_WIFI: {
				netState = NETWORK_WIFI;
			}
				break;
			// Connected transports other than mobile or Wi-Fi are also reported as NETWORK_NONE.
			default:
				break;
			}
		}

		return netState;
	}
	
}
