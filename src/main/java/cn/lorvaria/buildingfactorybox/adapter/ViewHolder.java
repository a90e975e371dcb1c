/*
 * Cached child lookup for list rows: the row's tag holds a SparseArray from view id to child view,
 * filled on the first request for each id.
 */
package cn.lorvaria.buildingfactorybox.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps a row's looked-up children in the row's tag.
 */
public class ViewHolder
{
	@SuppressWarnings( "unchecked" )
	public static <T extends View> T get( View view , int id )
	{
		// The row's tag must be unused or set by this class, because any other tag object fails
		// this cast.
		SparseArray<View> viewHolder = (SparseArray<View>)view.getTag();
		if ( viewHolder == null )
		{
			viewHolder = new SparseArray<View>();
			view.setTag( viewHolder );
		}
		View childView = viewHolder.get( id );
		if ( childView == null )
		{
			childView = view.findViewById( id );
			viewHolder.put( id , childView );
		}
		return (T)childView;
	}
}
