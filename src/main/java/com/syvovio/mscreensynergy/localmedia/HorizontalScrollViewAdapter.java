/*
 * Feeds a list of image path strings into an AdapterView, inflating for each path a square
 * thumbnail of a fixed size with a spacer image view beside it. Thumbnails come only from the
 * memory cache of the shared ScannerImageLoader singleton. A path with no cached bitmap shows the
 * empty_photo placeholder, so binding a row never starts a load.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter{
	
	 private static final String TAG = "HorizontalScrollViewAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list, which may be null, so
	 * getCount reports 0 and getItem returns null in that case.
	 */
	private List<String> mDatas = new ArrayList<String>(); 
	
	/**
	 * Both sizes are written straight into LayoutParams, so they are in pixels: mImageSize is the
	 * thumbnail's side and the spacer's height, and mImageSpace is the spacer's width.
	 */
	private int mImageSize = 0; 
	private int mImageSpace = 0; 
	
	public ScannerImageLoader scannerImageLoader = null;

	
	public HorizontalScrollViewAdapter(Context context, List<String> mDatas, int imageWidth, int imageSpace)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		
		mImageSize = imageWidth;
		mImageSpace = imageSpace;
		
		scannerImageLoader = ScannerImageLoader.getInstance();
		
	}

	//图片个数
	@Override
	public int getCount()
	{
		return mDatas != null ? mDatas.size() : 0;
	}

	//图片路径
	@Override
	public Object getItem(int pos)
	{
		return mDatas == null ? null : mDatas.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	     Utils.LOG(TAG, "getView()-position:   "+position);
		ImageScanViewHolder holder = null;
		String imagePath = (String)getItem(position);
		if (convertView == null)
		{
			holder = new ImageScanViewHolder();
			convertView = (LinearLayout)mInflater.inflate(R.layout.imagescan_gridview_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.mImage);
			holder.ivSpace = (ImageView) convertView.findViewById(R.id.imageSpace);
			
			// Sizes are applied only when a row is first inflated, and recycled rows keep them;
			// with imageWidth 120 and imageSpace 10 the thumbnail is 120x120 and the spacer is 10
			// wide by 120 tall.
			ViewGroup.LayoutParams ps = holder.imageView.getLayoutParams();
            ps.width = mImageSize;
            ps.height = ps.width;
            holder.imageView.setLayoutParams(ps);
            
            ViewGroup.LayoutParams psSpace = holder.ivSpace.getLayoutParams();
            psSpace.width = mImageSpace;
            psSpace.height = mImageSize;
            holder.ivSpace.setLayoutParams(psSpace);
            
			convertView.setTag(holder);
		}else
		{
			holder = (ImageScanViewHolder)convertView.getTag();
		}
		
		// The tag is overwritten on every bind, so a recycled view always carries the path of the
		// item it now shows.
		holder.imageView.setTag(imagePath);
		
		setImageView(imagePath,holder.imageView);
		
		return convertView;
	}
	
	
	private void setImageView(String imageUrl, ImageView imageView) {	
		   if(imageUrl!=null)
		   {
				// This is a cache lookup only; a miss falls through to the placeholder rather than
				// loading from disk.
				Bitmap bitmap = scannerImageLoader.getBitmapFromMemoryCache(imageUrl);
				if(bitmap!=null)
				{
					imageView.setImageBitmap(bitmap);
				}else
				{
					imageView.setImageResource(R.drawable.empty_photo);				
				}
		   }
			
		}
	

	final class ImageScanViewHolder{
		private ImageView imageView;
		private ImageView ivSpace;

	}

}
