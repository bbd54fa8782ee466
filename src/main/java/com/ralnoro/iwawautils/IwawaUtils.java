package com.ralnoro.iwawautils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

public class IwawaUtils {
	private static String packageNameIwawa = "com.ralnoro.iwawa.iwawahome";
	private static String packageNameTuopi = "com.ralnoro.iwawa.iwawahome_tuopi";
	private static String packageNameSimba = "com.ralnoro.iwawahome";

	public static void startApplication(Context context, String appPackageName) {
		try {
			// If the package has no launch intent, the null Intent makes startActivity throw. That
			// is swallowed, so the call silently does nothing.
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(appPackageName);
			context.startActivity(launchIntent);
		} catch (Exception e) {
		}
	}

	public static String getAppInfoPackagename(Context context) {
		String packagename = null;
		try {
			packagename = context.getPackageName();
		} catch (Exception e) {
		}

		return packagename;
	}

	public static boolean isInstallationPackagename(Context context,
			String packagename) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);

		// Package names are compared ignoring case. This stops at the first match.
		for (int i = 0; i < pinfo.size(); i++) {
			String packagenames = pinfo.get(i).packageName;
			if (packagenames.equalsIgnoreCase(packagename)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * @param context
	 * @param mMarketPackageName
	 *            if equals null, use systerm default markey
	 * @param myPackageName
	 */
	public static void openMarketFromPackageName(Context context,
			String mMarketPackageName, String myPackageName) {
		// If the named market is not installed (or, with a null name, nothing handles market:),
		// startActivity throws. The catch then retries without a package so any handler may open
		// it. If nothing handles the retry either, the call silently does nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage(mMarketPackageName);
			intent.setData(Uri.parse("market://details?id=" + myPackageName));
			// Needed when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + myPackageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e2) {
			}
		}
	}

	public static boolean isInstallationIwawa(Context context) {
		return IwawaUtils.isInstallationPackagename(context, packageNameIwawa);
	}
	
	public static boolean isInstallationSimba(Context context) {
		return IwawaUtils.isInstallationPackagename(context, packageNameSimba);
	}

	public static boolean isInstallationTuopi(Context context) {
		return IwawaUtils.isInstallationPackagename(context, packageNameTuopi);
	}

	public static void choosedMarket(Context context) {
		Uri uri = Uri
				.parse("market://details?id=com.ralnoro.iwawa.iwawahome");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(it);
		} catch (Exception e) {
		}
	}

	/**
	 * context must be an Activity or the cast throws. The request code is -1; a negative request
	 * code returns no result, just as startActivity would. Nothing happens when the package is not
	 * installed.
	 */
	public static void starttheIwawa(Context context)
	  {
		if (isInstallationIwawa(context)) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(packageNameIwawa,
					"com.ralnoro.iwawahome2.ui.WelcomeActivity");
			i.setComponent(cn);
	        ((Activity)context).startActivityForResult(i, -1);
		}
	  }

	public static boolean isIwawaRun(Context context) {
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo=am.getRunningTasks(100);
		
		for (ActivityManager.RunningTaskInfo runningTaskInfo : tasksInfo) {
			// Looks at up to 100 tasks and matches only packageNameIwawa, as either the top or the
			// base activity.
			if (runningTaskInfo.topActivity.getPackageName().equals(packageNameIwawa) ||  
					runningTaskInfo.baseActivity.getPackageName().equals(packageNameIwawa)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * send email
	 * @param context
	 * @param email
	 * @param title
	 * @param content
	 */
	public static void sendEmail(Context context,String email,String title,String content) {
		Intent data=new Intent(Intent.ACTION_SENDTO);
		// The address is appended as given, without encoding.
		data.setData(Uri.parse("mailto:"+email));
		data.putExtra(Intent.EXTRA_SUBJECT, title);
		data.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(data);
    }

	/**
	 * open https and http site
	 * @param context
	 * @param url
	 */
	public static void openHyperlink(Context context,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
	}

	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
}
