package cn.lorvaria.buildingfactorybox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import portal.Portal;

/**
 * Test helpers: the stand-in portal, waiting on the main looper, and the texts a view shows.
 */
public class Net
{
	public static void portal() throws Exception
	{
		Portal.start( 0 );
	}

	/** A server that gives every request the status and body; the app's proxy is pointed at it. */
	public static HttpServer answering( int status , String body ) throws Exception
	{
		final byte[] bytes = body.getBytes( "UTF-8" );
		// Port 0 lets the system pick a free port; the real one is read back below.
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1" , 0 ) , 0 );
		server.createContext( "/" , ex -> {
			ex.sendResponseHeaders( status , bytes.length );
			ex.getResponseBody().write( bytes );
			ex.close();
		} );
		server.start();
		System.setProperty( "http.proxyPort" , "" + server.getAddress().getPort() );
		return server;
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static void waitFor( Callable<Boolean> condition ) throws Exception
	{
		// 200 rounds of 50 ms make the ten seconds; the real sleep lets network threads answer.
		for ( int i = 0 ; i < 200 && !condition.call() ; i++ )
		{
			Thread.sleep( 50 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
		// Fails the test when the condition never held.
		assertTrue( condition.call() );
	}

	public static List<String> texts( View view )
	{
		List<String> texts = new ArrayList<String>();
		// Only TextViews that are shown count, so hidden pages are left out.
		if ( view instanceof TextView && view.isShown() )
		{
			texts.add( ( (TextView)view ).getText().toString() );
		}
		for ( int i = 0 ; view instanceof ViewGroup && i < ( (ViewGroup)view ).getChildCount() ; i++ )
		{
			texts.addAll( texts( ( (ViewGroup)view ).getChildAt( i ) ) );
		}
		return texts;
	}
}
