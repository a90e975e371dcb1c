package cn.lorvaria.buildingfactorybox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the HandlerMission carried in a message's obj on the handler's looper.
 */
public class MessageHandler extends Handler
{
	public MessageHandler( Looper looper )
	{
		super( looper );
	}

	@Override
	public void handleMessage( Message msg )
	{
		// Messages with any other obj, including null, are ignored.
		if ( msg.obj instanceof HandlerMission )
		{
			( (HandlerMission)msg.obj ).exec();
		}
	}

	public interface HandlerMission
	{
		void exec();
	}
}
