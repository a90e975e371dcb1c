/*
 * Shows an info page with the app name and, under it, the installed version name read from the
 * package manager.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.info_page );
		setTitleText( "关于我们" );
		// Stays empty if the package lookup fails, so the text then ends right after the version
		// label.
		String version = "";
		try
		{
			version = getPackageManager().getPackageInfo( getPackageName() , 0 ).versionName;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		( (TextView)findViewById( R.id.tv_info ) ).setText( getString( R.string.app_name ) + "\n版本：" + version );
	}
}
