/*
 * Shows a grid of eight programme categories ordered by how often each has been tapped. When a TV
 * is connected, tapping a category opens the EPG screen for it. Click counts live in the static
 * times array, so they last across fragment instances for the life of the process. onCreateView
 * copies the counts, and findIndex ranks them to decide which image and name fill each cell. A
 * click maps the cell's image id back to its category, raises that count for the next layout, and
 * either starts HWEPGActivity with the name as the "programmeType" extra or shows a not-connected
 * or not-found dialog.
 */
package com.syvovio.mscreensynergy.mainui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.DirectBroadcastAdapter;
import com.syvovio.mscreensynergy.directbroadcast.DirectBroadcastItem;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWEPGActivity;

import java.util.ArrayList;

public class DirectBroadcastFragment extends Fragment
{

	private GridView broadcastGridview = null;
	private DirectBroadcastAdapter broadcastAdapter = null;

	private DirectBroadcastItem broadcastItem;

	private final int NUM = 8;

	private ArrayList<DirectBroadcastItem> broadcastItemList = new ArrayList<DirectBroadcastItem>();

	public static final String programmeType = "programmeType";

	// 各栏目被点击的次数
	public static long[] times = new long[8];
	
	public static int totalTimes = 0;

	/**
	 * Scratch copy that findIndex overwrites with -1 markers, so it is refilled from times before
	 * each ranking.
	 */
	private long[] timesCopy = new long[8];
	/**
	 * index[i] holds the category position shown in grid cell i.
	 */
	private int[] index = new int[8];

	public static final String ALL_TYPE = "all_type";

	/**
	 * This array, mImageNames, the times slots and the click switch all use the same category
	 * order 0 to 7.
	 */
	private Integer[] mImageIds = {
			R.drawable.movie,
			R.drawable.tv,
			R.drawable.entertainment,
			R.drawable.children,
			R.drawable.sports,
			R.drawable.education,
			R.drawable.finance,
			R.drawable.general
	};
	private String[] mImageNames = {
			"电影",
			"电视剧",
			"娱乐",
			"少儿",
			"体育",
			"科教",
			"财经",
			"综合"
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		/* 加载视图 */
		View view = inflater.inflate(R.layout.direct_broadcast_main, null);
				
		int i;
		// The counts are copied because findIndex destroys its input, and times must keep the real
		// counts.
		for (i = 0; i < 8; i++)
		{
			timesCopy[i] = times[i];
		}

		findIndex(index, timesCopy);

		broadcastGridview = (GridView) view.findViewById(R.id.gridview);
		broadcastItemList.clear();
		for (i = 0; i < 8; i++)
		{
			broadcastItem = new DirectBroadcastItem();
			// The cell takes its image and name from the category ranked i-th, so the most-tapped
			// category comes first.
			broadcastItem.imageId = mImageIds[index[i]];
			broadcastItem.imageName = mImageNames[index[i]];
			broadcastItemList.add(broadcastItem);
		}

		broadcastAdapter = new DirectBroadcastAdapter(getContext(),
				broadcastItemList);
		broadcastGridview.setAdapter(broadcastAdapter);
		broadcastGridview.setOnItemClickListener(new ItemClickListener());

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);

	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id)
		{
			GridView gridView = (GridView) parent;
			DirectBroadcastItem Info = (DirectBroadcastItem) gridView
					.getItemAtPosition(position);
			int imageId = Info.imageId;
			String programmeType = "";
			// The switch uses the drawable id, not the position, because after ranking a cell's
			// position no longer matches its category.
			switch (imageId)
			{
			case R.drawable.movie:
			{
				programmeType = "电影";
				times[0]++;
			}
			break;
			case R.drawable.tv:
			{
				programmeType = "电视剧";
				times[1]++;
			}
			break;
			case R.drawable.entertainment:
			{
				programmeType = "娱乐";
				times[2]++;
			}
			break;
			case R.drawable.children:
			{
				programmeType = "少儿";
				times[3]++;
			}
			break;
			case R.drawable.sports:
			{
				programmeType = "体育";
				times[4]++;
			}
			break;
			case R.drawable.education:
			{
				programmeType = "科教";
				times[5]++;
			}
			break;
			case R.drawable.finance:
			{
				programmeType = "财经";
				times[6]++;
			}
			break;
			case R.drawable.general:
			{
				programmeType = "综合";
				times[7]++;
			}
			break;
			// An unknown id leaves programmeType empty, so startHWEPG starts nothing, though the
			// connection check still runs.
			default:
				break;
			}
			if (LANTvControl.isConnectDevice())
			{

				startHWEPG(programmeType);
			} else
			{
				alertUnConnectTvDialog(getContext());
			}

		}
	}

	public Activity getContext()
	{
		return getActivity();
	}

	private void alertUnConnectTvDialog(Activity myActivity)
	{
		// The flag set in ViewPageFragment chooses between the TV-not-connected dialog and the
		// TV-not-found dialog.
		if (ViewPageFragment.isFindDevice)
		{
			new MyAlertDialog().alertUnConnectTv(myActivity);
		} else
		{
			new MyAlertDialog().alertNotFindTv(myActivity);
		}
	}

	private void startHWEPG(String programmeType)
	{
		// A null or empty category starts nothing.
		if (programmeType != null && !programmeType.equals(""))
		{
			Intent epgIntent = new Intent();
			epgIntent.putExtra("programmeType", programmeType);
			epgIntent.setClass(getActivity(), HWEPGActivity.class);
			startActivity(epgIntent);
			// The slide transition must be set right after startActivity to apply to this launch.
			getActivity().overridePendingTransition(R.anim.in_from_right, 
					R.anim.out_to_left); 
		}
	}

	/**
	 * Selection by repeated maximum. For each rank the loop scans all eight counts, and strict >
	 * keeps the lowest index on ties. It records the winner and marks it -1 so it is never picked
	 * again, since real counts are never negative. Example: {0,3,0,5,0,0,0,0} gives index
	 * {3,1,0,2,4,5,6,7}.
	 */
	public  void findIndex(int index[], long timesCopy[])
	{
		int iMax;
		long Max;
		int i, j;
		for (i = 0; i < 8; i++)
		{
			iMax = 0;
			Max = timesCopy[0];
			for (j = 0; j < 8; j++)
			{
				if (timesCopy[j] > Max)
				{
					iMax = j;
					Max = timesCopy[j];
				}
			}

			timesCopy[iMax] = -1;
			index[i] = iMax;

		}

	}

}
