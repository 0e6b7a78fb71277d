package com.bribetia.vpgame.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bribetia.vpgame.R;

/**
 * Small helpers shared by the screens.
 */
public class Tools {

	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Tells the user that a request failed. */
	public static void showNetworkError(Context context) {
		showToast("网络出错了，请检查网络！", context);
	}

	/** Opens the URL in the browser. */
	public static void getIntent(String url, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The app's versionName, or the can_not_find_version_name text. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return context.getString(R.string.can_not_find_version_name);
		}
	}

	/** Decodes \\uXXXX escapes, e.g. "\\u767b\\u5f55" gives "登录"; other text stays. */
	public static String convert(String utfString) {
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(utfString);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** True for a mainland mobile number (11 digits starting 13-19); otherwise tells the user and gives false. */
	public static boolean checkMobilePhone(Context context, String phone) {
		if (phone.matches("1[3-9]\\d{9}")) {
			return true;
		}
		showToast("请输入正确的手机号码", context);
		return false;
	}

	/** A Unix timestamp in seconds as "yyyy-MM-dd HH:mm:ss" in local time. */
	public static String TimestampToDataTime(String timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timestamp) * 1000));
	}
}
