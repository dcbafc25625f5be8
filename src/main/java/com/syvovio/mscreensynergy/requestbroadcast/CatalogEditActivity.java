/*
 * Lets the user edit the quick category tabs. fillData reads the cached quick list into a
 * draggable grid and puts every cached category not already in it into a second grid. Clicking a
 * quick item moves it into the other list at a place chosen by numeric categoryId; clicking an
 * other item appends it to the quick list; dragging reorders the quick list. OK saves the quick
 * list to the platform-keyed cache and returns result 20, while back returns 20 without saving.
 * finish reports the time measured since onCreate.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CatalogEditActivity extends ChActivity
{
	private DragGridView mDragGridView;
	private CatalogAdapter quickAdapter;
	private List<HashMap<String, Object>> quickSourceList = new ArrayList<HashMap<String, Object>>();;
	private Button okBtn;
	private GridView otherGridView;
	private CatalogAdapter otherAdapter;
	private List<HashMap<String, Object>> otherSourceList = new ArrayList<HashMap<String, Object>>();;
	/**
	 * lP is half the quick grid height and is used while three or fewer quick items remain; llP is
	 * the full height.
	 */
	private android.widget.LinearLayout.LayoutParams lP;
	private android.widget.LinearLayout.LayoutParams llP;
	private String platformVersion = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catedit_layout);
		initUI();
		fillData();
		// Starts the timer that ReportSubClassUsedTime in finish measures.
		ReportInfo.setStartTime();
	}

	private void initUI()
	{
		if (TvBaceInfo.getTvPlatform() != null)
		{
			platformVersion = TvBaceInfo.getTvPlatform();
		}
		
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				saveData();
				setResult(20);
				finish();
			}
		});
		mDragGridView = (DragGridView) findViewById(R.id.quickGridView);
		quickAdapter = new CatalogAdapter(this, quickSourceList);
		mDragGridView.setAdapter(quickAdapter);
		lP = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.quickGridView_height) / 2);
		llP = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.quickGridView_height));
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				
				// The last remaining quick item cannot be removed; with one item left the click
				// does nothing.
				if (quickSourceList.size() > 1)
				{
					HashMap<String, Object> itemHashMap = quickSourceList.get(position);
					itemHashMap.put("status", "add");
					// 按categoryId顺序插回其他频道列表
					try
					{
						// Keeps otherSourceList in ascending numeric categoryId order when it
						// already is: with ids 2, 5, 9 and c = 7, c is neither below 2 nor above
						// 9, so the loop finds 5 < 7 < 9 at i = 1 and inserts at index 2.
						if (otherSourceList.size() == 0)
						{
							otherSourceList.add(0, itemHashMap);
						}
						else
						{
							int a = 0;
							int b = 0;
							if (otherSourceList.get(0) != null)
							{
								a = Integer.parseInt(otherSourceList.get(0).get("categoryId").toString());
							}
							if (otherSourceList.get(otherSourceList.size() -1) != null)
							{
								b = Integer.parseInt(otherSourceList.get(otherSourceList.size() -1).get("categoryId").toString());
							}
							int c = Integer.parseInt(itemHashMap.get("categoryId").toString());
							if (c < a)
							{
								otherSourceList.add(0, itemHashMap);
							}
							else if (c > b)
							{
								otherSourceList.add(itemHashMap);
							}
							else 
							{
								for (int i = 0; i < otherSourceList.size() - 1; i++)
								{
									if ((otherSourceList.get(i) != null) && (otherSourceList.get(i + 1) != null))
									{
										a = Integer.parseInt(otherSourceList.get(i).get("categoryId").toString());
										b = Integer.parseInt(otherSourceList.get(i+1).get("categoryId").toString());
										if (a < c && c < b)
										{
											otherSourceList.add(i+1, itemHashMap);
											break;
										}
									}
								}
							}
						}
					}
					catch (Exception e)
					{
					}
					// Removal comes after the insertion, so the clicked item is still at position
					// while it is being moved.
					quickSourceList.remove(position);
					// The grid height is recomputed from the new count after every move, in both
					// directions.
					if (quickSourceList.size() <= 3) 
					{
						mDragGridView.setLayoutParams(lP);
					} 
					else 
					{
						mDragGridView.setLayoutParams(llP);
					}
					quickAdapter.notifyDataSetChanged();
					otherAdapter.notifyDataSetChanged();
				}
			}
		});
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			public void onChange(int from, int to) {
				// Moves one item by swapping it step by step toward the target: from 1 to 3 on
				// A,B,C,D gives A,C,D,B, and set then places B at index 3 again.
				HashMap<String, Object> temp = quickSourceList.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(quickSourceList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(quickSourceList, i, i - 1);
					}
				}
				quickSourceList.set(to, temp);
				quickAdapter.notifyDataSetChanged();
			}
		});
		otherGridView = (GridView) findViewById(R.id.otherGridView);
		otherAdapter = new CatalogAdapter(this, otherSourceList);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				HashMap<String, Object> itemHashMap = otherSourceList
						.get(position);
				// Items moved into the quick list get status "remove" and are appended at its end.
				itemHashMap.put("status", "remove");
				quickSourceList.add(itemHashMap);
				otherSourceList.remove(position);
				if (quickSourceList.size() <= 3) {
					mDragGridView.setLayoutParams(lP);
				} else {
					mDragGridView.setLayoutParams(llP);
				}
				quickAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();
				// After 200 ms the quick grid scrolls to its last entry, the item just appended.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mDragGridView.setSelection(quickSourceList.size() - 1);
					}
				}, 200);
			}
		});
	}

	public void fillData() {
		DataCache dataCache = new DataCache(this);

		// If no quick list is cached or its JSON fails to parse, the exception is ignored and the
		// quick list keeps whatever was built.
		try {
			String quickCatlgList = dataCache.getData("quickCatlgList"
					+ platformVersion);
			JSONArray quickList = new JSONArray(quickCatlgList);
			for (int i = 0; i < quickList.length(); i++) {
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("categoryId", quickList.getJSONObject(i)
						.getString("categoryId"));
				itemHashMap.put("icon", quickList.getJSONObject(i).getString(
						"icon"));
				itemHashMap.put("label", quickList.getJSONObject(i).getString(
						"label"));
				itemHashMap.put("status", "remove");
				quickSourceList.add(itemHashMap);
			}
		} catch (Exception e) {
		}

		try 
		{
			String allCatlgList = dataCache.getData("allCatlgList"
					+ platformVersion);
			JSONArray catalogList = new JSONArray(allCatlgList);
			for (int i = 0; i < catalogList.length(); i++)
			{
				// Each cached category is compared by categoryId string against every quick entry;
				// only those not found go into the other list, in cache order, with status "add".
				boolean flag = false;
				for (int j = 0; j < quickSourceList.size(); j++) 
				{
					if (quickSourceList.get(j) != null)
					{
						if (catalogList.getJSONObject(i).getString("categoryId")
								.equals(quickSourceList.get(j).get("categoryId").toString())) 
						{
							flag = true;
							break;
						}
					}
				}
				if (!flag) 
				{
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("categoryId", catalogList.getJSONObject(i).getString(
							"categoryId"));
					itemHashMap.put("icon", catalogList.getJSONObject(i).getString("icon"));
					itemHashMap.put("label", catalogList.getJSONObject(i).getString("label"));
					itemHashMap.put("status", "add");
					otherSourceList.add(itemHashMap);
				}
			}
		} catch (Exception e) {
		}
		quickAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	// 保存设置
	public void saveData() {
		try {
			DataCache dataCache = new DataCache(this);
			dataCache.putData("quickCatlgList" + platformVersion, quickSourceList);
		} 
		catch (Exception ex) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key also returns result 20 but skips saveData, so edits made on this screen
			// are not stored.
			setResult(20);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void finish()
	{
		// Reports the time since setStartTime under a fixed label each time the activity finishes,
		// by OK or by back.
		ReportInfo.ReportSubClassUsedTime("点播");
		super.finish();
	}
}
