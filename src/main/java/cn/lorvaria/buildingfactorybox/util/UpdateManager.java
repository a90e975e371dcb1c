/*
 * Compares a JSON answer fetched through the shared Volley queue with the installed versionCode.
 * When the answer is newer, it asks the user and then streams the apk into app-specific external
 * storage on a worker thread. checkAppUpdate stores the context that the notice dialog, the
 * download dialog and the install intent use later, so it must run before either dialog appears.
 * The worker and the main thread share interceptFlag and mDownloadDialog, and each dialog change
 * the worker makes is posted to the main looper through mHandler.
 */
package cn.lorvaria.buildingfactorybox.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.lorvaria.buildingfactorybox.MainApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads the update answer (versionCode, versionName, log, url), offers a newer version and
 * downloads and installs its apk.
 */
public class UpdateManager
{
	/**
	 * Shared instance, created by the first getUpdateManager call and kept after that.
	 */
	private static UpdateManager updateManager;
	private Context mContext;
	private ProgressDialog mDownloadDialog;
	private boolean interceptFlag;
	private Handler mHandler = new Handler( Looper.getMainLooper() );

	public static UpdateManager getUpdateManager()
	{
		if ( updateManager == null )
		{
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg also says when there is no update or the check failed
	 */
	public void checkAppUpdate( final Context context , final boolean isShowMsg , String url )
	{
		// Replaced on each check, so the dialogs and the install intent use the context of the
		// latest call.
		mContext = context;
		// Only a check that reports back shows this cancelable waiting dialog. A silent check
		// passes null, which dismiss accepts.
		final ProgressDialog proDialog = isShowMsg ? ProgressDialog.show( context , null , "正在检测，请稍后..." , true , true ) : null;
		MainApplication.queue.add( new JsonObjectRequest( url , null , new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse( JSONObject response )
			{
				dismiss( proDialog );
				// optInt gives 0 for a missing or non-numeric versionCode, and 0 never exceeds an
				// installed code of 0 or more. For example, an answer of 5 against an installed 4
				// opens the notice.
				if ( response.optInt( "versionCode" ) > getCurrentVersionCode( context ) )
				{
					showNoticeDialog( response );
				}
				else if ( isShowMsg )
				{
					ToastUtils.show( context , "您当前已经是最新版本" );
				}
			}
		} , new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				dismiss( proDialog );
				if ( isShowMsg )
				{
					ToastUtils.show( context , "无法获取版本更新信息" );
				}
			}
		} ) );
	}

	private static void dismiss( ProgressDialog dialog )
	{
		if ( dialog != null && dialog.isShowing() )
		{
			dialog.dismiss();
		}
	}

	/**
	 * Gives 0 when the package is not found, so any positive versionCode in the answer counts as
	 * newer.
	 */
	public static int getCurrentVersionCode( Context context )
	{
		try
		{
			return context.getPackageManager().getPackageInfo( context.getPackageName() , 0 ).versionCode;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			return 0;
		}
	}

	private void showNoticeDialog( final JSONObject info )
	{
		new AlertDialog.Builder( mContext ).setTitle( "发现新版本 " + info.optString( "versionName" ) )
				.setMessage( info.optString( "log" ) )
				.setPositiveButton( "立即更新" , new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog , int which )
					{
						showDownloadDialog( info.optString( "url" ) );
					}
				} ).setNegativeButton( "以后再说" , null ).show();
	}

	private void showDownloadDialog( final String apkUrl )
	{
		// Cleared for each new download, so a cancel from an earlier download does not stop this
		// one at once.
		interceptFlag = false;
		mDownloadDialog = new ProgressDialog( mContext );
		mDownloadDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		mDownloadDialog.setTitle( "正在下载新版本" );
		mDownloadDialog.setButton( DialogInterface.BUTTON_NEGATIVE , "取消" , new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog , int which )
			{
				// Only sets the flag. The worker sees it before its next read, stops after the
				// chunk it already holds and skips the install.
				interceptFlag = true;
			}
		} );
		mDownloadDialog.show();
		// Every download uses the same file name, so a new download overwrites the previous one.
		final File apkFile = new File( mContext.getExternalFilesDir( null ) , "buildingfactorybox.apk" );
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection)new URL( apkUrl ).openConnection();
					// This is -1 when the server sends no length, and progress then stays at 0.
					final int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream( apkFile );
					byte[] buf = new byte[4096];
					int count = 0;
					int n;
					// Ends at the end of the stream, where read returns -1, or once the cancel
					// flag is seen.
					while ( !interceptFlag && ( n = is.read( buf ) ) > 0 )
					{
						fos.write( buf , 0 , n );
						count += n;
						// Percent done: for example, 4096 bytes of 16384 gives 25.
						final int progress = length > 0 ? count * 100 / length : 0;
						// The dialog is touched only through the main-looper handler, because this
						// code runs on the worker thread.
						mHandler.post( new Runnable()
						{
							@Override
							public void run()
							{
								mDownloadDialog.setProgress( progress );
							}
						} );
					}
					fos.close();
					is.close();
					// Read once here, so the posted runnable installs only a download that was not
					// cancelled.
					final boolean done = !interceptFlag;
					mHandler.post( new Runnable()
					{
						@Override
						public void run()
						{
							dismiss( mDownloadDialog );
							if ( done )
							{
								installApk( apkFile );
							}
						}
					} );
				}
				catch ( Exception e )
				{
					// Any exception from connecting, reading or writing ends up here: the dialog
					// closes and a failure toast shows, with no install.
					mHandler.post( new Runnable()
					{
						@Override
						public void run()
						{
							dismiss( mDownloadDialog );
							ToastUtils.show( mContext , "下载失败，请检查网络是否正常" );
						}
					} );
				}
			}
		}.start();
	}

	private void installApk( File apkFile )
	{
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.setDataAndType( Uri.fromFile( apkFile ) , "application/vnd.android.package-archive" );
		// Needed because mContext may be a non-activity context, which can start an activity only
		// in a new task.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		mContext.startActivity( intent );
	}
}
