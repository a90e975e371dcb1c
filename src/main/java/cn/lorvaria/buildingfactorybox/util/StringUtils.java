/*
 * Text helpers: one looks up a string value in the app's manifest meta-data, and the other turns a
 * publish time into a relative label.
 */
package cn.lorvaria.buildingfactorybox.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils
{
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// A null context, a null key, missing meta-data, a missing key or a failed lookup all give
		// null.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
	/**
	 * pubdate is in Unix seconds.
	 */
	public static String friendly_time2( String pubdate )
	{
		long time;
		try
		{
			// Null or unparsable input is caught and gives an empty label.
			time = Long.parseLong( pubdate.trim() ) * 1000;
		}
		catch ( Exception e )
		{
			return "";
		}
		// For example, 5400 s ago gives 5400 / 3600 = 1 in the hours label, 100000 s ago falls in
		// the second day and gives the yesterday label, and 30 days or more prints the date.
		long ago = ( System.currentTimeMillis() - time ) / 1000;
		if ( ago < 60 )
		{
			return "刚刚";
		}
		if ( ago < 3600 )
		{
			return ago / 60 + "分钟前";
		}
		if ( ago < 86400 )
		{
			return ago / 3600 + "小时前";
		}
		if ( ago < 86400 * 2 )
		{
			return "昨天";
		}
		if ( ago < 86400 * 3 )
		{
			return "前天";
		}
		if ( ago < 86400 * 30 )
		{
			return ago / 86400 + "天前";
		}
		return new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( time ) );
	}
}
