/*
 * Holds the app-wide Volley queue, built in onCreate when the application starts, and a single
 * image cache shared through a static field.
 */
package cn.lorvaria.buildingfactorybox;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.trinea.android.common.service.impl.ImageCache;

public class MainApplication extends Application
{
	public static RequestQueue queue;
	public static final ImageCache IMAGE_CACHE = new ImageCache();

	@Override
	public void onCreate()
	{
		super.onCreate();
		queue = Volley.newRequestQueue( this );
	}
}
