/*
 * Shows every video category in a grid, opens a category on click, and offers an edit button that
 * opens CatalogEditActivity. onCreateView runs initUI, which builds the adapter, the DataCache and
 * the progress dialog, and then fillData. fillData first fills the grid from the cached list and
 * then asks HttpRequest for a fresh one. The network result rebuilds the all-category list and the
 * default quick list (its first Constant.fastTabCount entries) and writes them to the cache. Cache
 * keys carry the platform version, and the shared flag decides whether the loading dialog appears.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有频道Fragment类
 * 
 */
public class AllCatalogFragment extends Fragment
{
	private View allCatalogView;
	private Context mContext;
	private GridView allCatlgGridView;
	private Button editBtn;

	/**
	 * The adapter is built over allCatlgList, so the list is cleared and refilled in place rather
	 * than replaced; quickCatlgList holds only the leading entries used as default quick tabs.
	 */
	private List<HashMap<String, Object>> allCatlgList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> quickCatlgList = new ArrayList<HashMap<String, Object>>();
	private DataCache dataCache;
	private HttpRequest httpRequest;
	private CatalogAdapter allCatlgAdapter;
	/**
	 * Turns true once cached data was found or a request has started; while true the progress
	 * dialog is not shown again.
	 */
	private Boolean flag = false;
	/**
	 * Appended to every cache key so each TV platform keeps its own lists; it stays empty when
	 * TvBaceInfo reports no platform, giving plain keys such as "allCatlgList".
	 */
	private String platformVersion = "";
	public static final String TAG = "AllCatalogFragment RequestBroadcastCyf";
	
	private ChProgressDialog pDialog;

	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		allCatalogView = inflater.inflate(R.layout.request_allcatalog_layout, container, false); 
		// With attachToRoot false the inflated root normally has no parent; if it has one, that
		// parent's children are cleared before the view is returned.
		ViewGroup p = (ViewGroup) allCatalogView.getParent();
        if (p != null) {
			p.removeAllViewsInLayout();
		}
		// initUI must run first, because fillData and getCacheData use the dataCache, adapter and
		// dialog it creates.
		initUI();
		fillData();
	    return allCatalogView;
	}

	private void initUI()
	{
		if (TvBaceInfo.getTvPlatform() != null)
		{
			platformVersion = TvBaceInfo.getTvPlatform();
		}
		
		//全部频道
		allCatlgGridView = (GridView) allCatalogView.findViewById(R.id.allcatalog_GridView);
		allCatlgAdapter = new CatalogAdapter(mContext, allCatlgList);
		allCatlgGridView.setAdapter(allCatlgAdapter);
		allCatlgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The adapter wraps this same list, so a grid position indexes allCatlgList
				// directly.
				String ctgId = (String) allCatlgList.get(position).get("categoryId");
				Intent intent = new Intent();
				intent.putExtra ("catalogID", ctgId);
				intent.putExtra ("label", (String) allCatlgList.get(position).get("label"));
				intent.setClass(mContext, OneCatalogActivity.class);
				mContext.startActivity(intent);
			}
		});
		//编辑按钮
		editBtn = (Button) allCatalogView.findViewById(R.id.editBtn);
		editBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, CatalogEditActivity.class);
				// CatalogEditActivity answers with result code 20 both from its OK button and from
				// the back key.
				startActivityForResult(intent, 100);
			}
		});
		dataCache = new DataCache(mContext);
		pDialog = new ChProgressDialog(mContext);
		pDialog.setMessage(mContext.getResources()
				.getText(R.string.load_data));
	}
	/**フィルデータ**/
	private void fillData()
	{
		Utils.LOG(TAG, "fillData()");
		// The cache is read before the request, so stored categories show at once; if a cache hit
		// sets flag, onStart skips the dialog.
		getCacheData();
		httpRequest = new HttpRequest();
		httpRequest.getVideoCatalog(new HttpOnStatus()
		{
			@Override
			public void onStart()
			{
				if (!flag)
				{
					pDialog.show();
				}
				flag = true;
				
			}
			@Override
			public void onResult(String result) 
			{
				// The dialog closes on every result, including null, which is otherwise ignored.
				pDialog.cancel();
				if (result != null) {
					try {
						JSONObject resJson = new JSONObject(result);
						// Only code "1000" rebuilds the lists and "1001" shows the server's
						// message as a toast; any other code changes nothing.
						if (resJson.getString("code").equals("1000")) {
							JSONArray keywords = resJson
									.getJSONArray("categorys");
							allCatlgList.clear();
							quickCatlgList.clear();
							for (int i = 0; i < keywords.length(); i++) {
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
								itemHashMap.put("categoryId", keywords
										.getJSONObject(i).getString(
												"categoryId"));
								// The server's "name" is stored under "label", the key that
								// getCacheData and CatalogEditActivity read back from the cached
								// JSON.
								itemHashMap.put("label", keywords
										.getJSONObject(i).getString("name"));
								itemHashMap.put("icon", keywords
										.getJSONObject(i).getString("icon"));
								allCatlgList.add(itemHashMap);
								// For example, if fastTabCount were 5 and 12 categories came back,
								// all 12 go into allCatlgList and indexes 0 to 4 also go into
								// quickCatlgList.
								if (i < Constant.fastTabCount) {
									quickCatlgList.add(itemHashMap);
								}
							}
							// 更新缓存中的“所有频道”数据
							dataCache.putData("allCatlgList" + platformVersion,
									allCatlgList);

							// The quick list is written only when none is cached, so a list the
							// user saved in CatalogEditActivity survives refreshes; the tabs are
							// refreshed only in that case, and the cast requires a
							// VideoMainActivity host.
							if (dataCache.getData("quickCatlgList"
									+ platformVersion) == null) {
								// 当频道tab无缓存时，第一次保存默认的快捷类别
								dataCache.putData("quickCatlgList"
										+ platformVersion, quickCatlgList);
								// 更新视频频道
								((VideoMainActivity) mContext)
										.refreshTabData();
							}
							allCatlgAdapter.notifyDataSetChanged();
						} else if (resJson.getString("code").equals(
								"1001")) {
							ChToast.makeText(mContext,
									resJson.getString("message"),
									Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	/**
	 * 读取缓存数据
	 * */
	private void getCacheData()
	{
		// 全部频道CACHE读取
		if (dataCache.getData("allCatlgList" + platformVersion) != null)
		{
			// Set before parsing, so a later onStart skips the dialog even if the cached JSON
			// turns out not to parse.
			flag = true;
			// 刷新所有频道列表
			try
			{
				allCatlgList.clear();
				quickCatlgList.clear();
				
				JSONArray arr = new JSONArray(dataCache.getData("allCatlgList"
						+ platformVersion));
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject jo = arr.getJSONObject(i);

					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("categoryId", jo.getString("categoryId"));
					itemHashMap.put("label", jo.getString("label"));
					itemHashMap.put("icon", jo.getString("icon"));
					allCatlgList.add(itemHashMap);
					if (i < Constant.fastTabCount)
					{
						quickCatlgList.add(itemHashMap);
					}
				}
				// The same rule as the network path applies here: the default quick list is stored
				// only when no quick list is cached yet.
				if (dataCache.getData("quickCatlgList" + platformVersion) == null)
				{
					dataCache.putData("quickCatlgList" + platformVersion,
							quickCatlgList);
				}
				// If parsing throws, the lists stay as far as they were filled and this refresh
				// and the tab refresh are skipped.
				allCatlgAdapter.notifyDataSetChanged();
				((VideoMainActivity)getActivity()).refreshTabData();
			} 
			catch (Exception e)
			{

			}
		}
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// A failure from dismiss, such as a null dialog when no view was created, is printed,
			// and super.onDestroy still runs.
			pDialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	
}
