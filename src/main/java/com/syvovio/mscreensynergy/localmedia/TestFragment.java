/*
 * Shows a GridView filled from a fixed array of drawable ids through the inner GridAdapter, with
 * every cell using the same play-control icon. It logs onCreateView and each getView call with its
 * position, which shows when and how often the grid asks for cells.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.R;

public class TestFragment  extends Fragment
{
	private GridView gridView=null;
	/**
	 * Every entry is the same drawable; the array length alone sets how many cells the grid shows.
	 */
	private int[] mImgIds={R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play,
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play,
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play, 
							R.drawable.media_av_ctrl_play, R.drawable.media_av_ctrl_play,
							R.drawable.media_av_ctrl_play};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflated with a null parent, so the root's layout_ attributes from test_fragment are not
		// applied against the container.
		View view = inflater.inflate(R.layout.test_fragment, null);
		Log.d("TestFragment", "onCreateView()");
		gridView=(GridView) view.findViewById(R.id.grid_test);
		// The activity context is what the adapter uses to inflate each cell layout.
		GridAdapter adapter=new GridAdapter(getActivity());
		gridView.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	public class GridAdapter extends BaseAdapter  
	{
		Context mContext=null;
		
		public GridAdapter(Context context)
		{
			mContext=context;
		}

        /**
         * Driven by mImgIds, so changing the array length changes the number of grid cells.
         */
        public int getCount() 
		{
			return mImgIds.length;
		}

        public Object getItem(int position) 
        {
			// Returns the drawable resource id, boxed as an Integer.
			return mImgIds[position];
		}

        public long getItemId(int position) 
        {
			return position;
		}

	    /**
	     * Uses the view holder pattern. The icon is set only when a cell is first inflated, and
	     * recycled cells reuse the holder from their tag and keep their current image. Because
	     * every id is identical, the grid looks the same either way.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) 
		{
	    	Log.d("TestFragment", "getView(),pos="+position);
			GridViewHolder holder=null;
			
			if (convertView == null)
			{
				holder = new GridViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.media_grid_item, null);
				
				holder.ivCatalogIcon=(ImageView) convertView.findViewById(R.id.grid_icon);
				holder.ivCatalogIcon.setImageResource(mImgIds[position]);
				convertView.setTag(holder);
			} else	holder = (GridViewHolder) convertView.getTag();
			
			return convertView;
		}
	    /**
	     * Caches the ImageView lookup so recycled cells skip findViewById.
	     */
	    final class GridViewHolder 
		{  
			private ImageView ivCatalogIcon;
		}; 
	}
	
}
