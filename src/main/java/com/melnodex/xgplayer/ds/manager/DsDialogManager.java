/*
 * Decides whether to show a DsDialog on an activity, using flags kept through PreferenceUtils
 * under the SP_ keys. showDashangDialog runs a chain of checks and returns at the first one that
 * fails. After showing, it stores today's date, so the dialog appears at most once per calendar
 * day. isFirstInstallUse records a timestamp on its first call and holds the dialog back shortly
 * after it. isHideDashangButton reads the same SP_DASHANG flag that blocks the dialog.
 */
package com.melnodex.xgplayer.ds.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.melnodex.xgplayer.ds.DsDialog;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.TimeUtils;

public class DsDialogManager {

	private static final String SP_FIRST_INSTALL = "firstInstall";
	public static final String SP_VERSION = "version";
	public static final String SP_DASHANG = "dashang";
	public static final String SP_DASHANG_DATE = "dashangDate";
	public static final String SP_SEARCH_PAY = "searchPay";
	public static final String SP_NOTWARN = "notWarn";

	public static void showDashangDialog(Activity activity) {

		if(!AppConfig.isShowDs()){
			return;
		}
		PreferenceUtils preferenceUtils = new PreferenceUtils(activity);
		if (preferenceUtils.getBooleanPreference(SP_DASHANG, false)) {
			return;
		}

		// If the package info is unavailable, versionCode stays 0, which matches the stored
		// default of 0.
		int versionCode = 0;
		PackageInfo mPackageInfo = PublicUtil.getAppInfo();
		if (mPackageInfo != null) {
			versionCode = mPackageInfo.versionCode;
		}
		// Not-warn only suppresses the dialog while the stored version equals the running one, so
		// a version change shows it again.
		boolean reminder = preferenceUtils.getBooleanPreference(SP_NOTWARN, false);
		int oldVersionCode = preferenceUtils.getIntPreference(SP_VERSION, 0);
		// 不再提醒 和版本号
		if (reminder && oldVersionCode == versionCode) {
			return;
		}

		// 刚安装时不提醒
		if (isFirstInstallUse(activity)) {
			return;
		}

		// An empty stored date never equals today's yyyyMMdd text, so the first call that reaches
		// here shows the dialog.
		String date = preferenceUtils.getStringPreference(SP_DASHANG_DATE, "");
		if (date.equals(TimeUtils.getSystemTime("yyyyMMdd"))) {
			return;
		}

		new DsDialog(activity).show();

		// The date is written after show(), whatever the user does in the dialog.
		preferenceUtils.setStringPreference(SP_DASHANG_DATE, TimeUtils.getSystemTime("yyyyMMdd"));
	}

	/**
	 * 首次安装使用时返回true（记录的安装时间与当前时间相差不超过2）
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isFirstInstallUse(Context context) {
		PreferenceUtils preferenceUtils = new PreferenceUtils(context);

		String firstInstall = preferenceUtils.getStringPreference(SP_FIRST_INSTALL, "");

		// An empty stamp marks the first call: store the current time and report first use.
		if (TextUtils.isEmpty(firstInstall)) {
			preferenceUtils.setStringPreference(SP_FIRST_INSTALL, TimeUtils.getSystemTime("yyMMddHHmm"));
			return true;
		}

		try {
			String nowDateStr = TimeUtils.getSystemTime("yyMMddHHmm");
			// This subtracts the yyMMddHHmm digits as numbers, not minutes. Within one hour a
			// difference of 2 is two minutes, but going from 1259 to 1300 already gives 41.
			long day = Long.parseLong(nowDateStr) - Long.parseLong(firstInstall);
			if (day > 2) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			// A stamp that cannot be parsed counts as first use.
			ex.printStackTrace();
		}

		return true;
	}

	public static boolean isHideDashangButton(Activity activity) {
		
		PreferenceUtils preferenceUtils = new PreferenceUtils(activity);
		// Returns the stored SP_DASHANG flag, which defaults to false.
		if (preferenceUtils.getBooleanPreference(SP_DASHANG, false)) {
			return true;
		}

		return false;
	}
}
