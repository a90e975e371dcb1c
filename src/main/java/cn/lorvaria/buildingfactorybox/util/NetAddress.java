/*
 * Turns portal JSON replies into lists of data holders for the list pages. The three parsers treat
 * bad input differently. Banners are all-or-nothing and may return null, articles stop at the
 * first entry that is not an object, and gifts fill each field with opt defaults.
 */
package cn.lorvaria.buildingfactorybox.util;

import cn.lorvaria.buildingfactorybox.data.BannerData;
import cn.lorvaria.buildingfactorybox.data.GiftData;
import cn.lorvaria.buildingfactorybox.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the portal's list answers, whose entries stand in the "data" array.
 */
public class NetAddress
{
	/**
	 * @return the banners, or null when the answer has no data array
	 */
	public static List<BannerData> getBannerData( JSONObject response )
	{
		List<BannerData> list = new ArrayList<BannerData>();
		try
		{
			// getJSONArray and getInt throw when the key is missing or unusable, so one entry
			// without a usable aid makes the whole result null.
			JSONArray array = response.getJSONArray( "data" );
			for ( int i = 0 ; i < array.length() ; i++ )
			{
				JSONObject item = array.getJSONObject( i );
				BannerData banner = new BannerData();
				banner.setAid( item.getInt( "aid" ) );
				banner.setTitle( item.optString( "title" ) );
				banner.setLitpic( item.optString( "litpic" ) );
				list.add( banner );
			}
		}
		catch ( JSONException e )
		{
			return null;
		}
		return list;
	}

	/**
	 * @return the articles read before any bad entry; never null
	 */
	public static List<NewsRaiders> getTujianData( JSONObject response )
	{
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray array = response.optJSONArray( "data" );
		for ( int i = 0 ; array != null && i < array.length() ; i++ )
		{
			JSONObject item = array.optJSONObject( i );
			if ( item == null )
			{
				// Stops rather than skips, so for entries A, 5, B only A is returned.
				break;
			}
			NewsRaiders news = new NewsRaiders();
			news.setAid( item.optString( "aid" ) );
			news.setTitle( item.optString( "title" ) );
			news.setShortTitle( item.optString( "shorttitle" ) );
			// Unlike the other fields, a missing litpic gives null instead of an empty string.
			news.setLitpic( item.optString( "litpic" , null ) );
			news.setPubdate( item.optString( "pubdate" ) );
			list.add( news );
		}
		return list;
	}

	public static List<GiftData> getGiftData( JSONObject response )
	{
		List<GiftData> list = new ArrayList<GiftData>();
		JSONArray array = response.optJSONArray( "data" );
		for ( int i = 0 ; array != null && i < array.length() ; i++ )
		{
			JSONObject item = array.optJSONObject( i );
			GiftData gift = new GiftData();
			// optInt gives 0 for a missing or non-numeric field, and optString gives an empty
			// string.
			gift.setAid( item.optInt( "aid" ) );
			gift.setDname( item.optString( "dname" ) );
			gift.setTitle( item.optString( "title" ) );
			gift.setReward( item.optString( "reward" ) );
			gift.setIcon( item.optString( "icon" ) );
			gift.setStatus( item.optInt( "status" ) );
			gift.setType( item.optInt( "type" ) );
			gift.setCardNo( item.optString( "cardno" ) );
			list.add( gift );
		}
		return list;
	}
}
