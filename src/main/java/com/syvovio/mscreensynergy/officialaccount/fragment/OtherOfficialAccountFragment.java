/*
 * Shows a weather panel above a scrollable list of service accounts, filling both from DataCache
 * first and then from the network. onCreateView nests the content in a PullToRefreshScrollView.
 * InitUI then wires views and taps, and fillData loads the cache, asks for the weather and fetches
 * page 1 of the list through tickPlate. Each pull-up runs getMoreOfficialAccount, which appends
 * the page at requirePage; both kinds of result are written back to the cache under fixed keys.
 * Location callbacks refresh the weather only on every 61st call, counted in a static field, and
 * every tap goes through startWebApp.
 */
package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.officialaccount.AddSubView;
import com.syvovio.mscreensynergy.officialaccount.OAReportInfo;
import com.syvovio.mscreensynergy.officialaccount.OAWeatherImage;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.weather.GPSLocationListener;
import com.syvovio.mscreensynergy.officialaccount.weather.OAWebViewActivity;
import com.syvovio.mscreensynergy.officialaccount.weather.WeatherViewActivity;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyListView;
import com.syvovio.mscreensynergy.widget.PullToRefreshBase;
import com.syvovio.mscreensynergy.widget.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherOfficialAccountFragment extends Fragment {

	public static final String LOG_TAG = "OAAll LH weather";
	private Context mContext = null;
	private View otherOAView;
	private ImageView weatherImage = null;
	private TextView weatherCity = null;
	private TextView weatherCondition = null;
	private OfficialAccountHttpRequest OAHttpRequest = null;
	private ChProgressDialog pDialog;
	private DataCache dataCache;
	private RelativeLayout weatherBackground = null;
	private MyListView servicesListview = null;
	private AllOfficialCategoryListAdapter CategoryAdapter;
	/**
	 * Backing list shared with the adapter and filled from three places: the cache, page 1
	 * (replaces) and later pages (append). Each item maps publicId, publicUrl, publicDesc,
	 * publicName, publicPoster, urlOrApp and ThirdUrl to strings.
	 */
	private List<HashMap<String, Object>> OtherAccountList = new ArrayList<HashMap<String, Object>>();
	private String city = "成都";
	/**
	 * Defaults only; fillData and the location callback overwrite both from CHLocationServlet, and
	 * setWeatherData shows area, not city, as the label.
	 */
	private String area = "成都";
	private String weatherCon = null;
	/**
	 * Opened when the weather panel is tapped; it stays null until cached or fetched weather
	 * arrives.
	 */
	private String weatherUrl = null;
	private boolean isDayTime = false;
	/**
	 * Never reset, so the dialog can show at most once in this fragment's life.
	 */
	private boolean progressShown = false;
	private LinearLayout rCategoryLayout;
	private GPSLocationListener mLocationListener = null;
	/**
	 * The location callback refreshes the weather, then skips this many callbacks before
	 * refreshing again.
	 */
	private static final int geoCallbackcountInterval = 60;
	/**
	 * Static, so the countdown is shared by every instance and survives the fragment being
	 * recreated.
	 */
	private static int geoCallbackcount = 0;
	/**
	 * Only set when the list holds an item named "气象生活"; until then weather-panel taps report a
	 * null id.
	 */
	private String OAWeatherPublicId;
	private PullToRefreshScrollView otherOAScrollview;
	/**
	 * Next page to request; fillData resets it to 1 and each non-empty page advances it.
	 */
	private int requirePage = 1;
	/**
	 * Revealed when a later-page request returns code "00031", which also turns pulling off;
	 * fillData hides it and turns pulling back on.
	 */
	private AddSubView addSubView = null;
	private ScrollView mScrollview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		otherOAView = inflater.inflate(R.layout.oa_recommended_scrollview, container, false);
		ViewGroup p = (ViewGroup) otherOAView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		otherOAScrollview = (PullToRefreshScrollView) otherOAView.findViewById(R.id.recommend_scrollview);
		// The content is added inside the scroll view before InitUI runs, so InitUI can find its
		// views through otherOAView.
		View v = inflater.inflate(R.layout.officialaccount_other_fragment, null);
		mScrollview = otherOAScrollview.getRefreshableView();
		mScrollview.addView(v);
		// Only a pull up from the bottom fires the listener, which loads the next page instead of
		// reloading.
		otherOAScrollview.setMode(PullToRefreshBase.MODE_PULL_UP_TO_REFRESH);
		otherOAScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.d("js", "这个是拉动");
				getMoreOfficialAccount();
			}

		});
		// InitUI must come first, because fillData uses the request object, cache, adapter and
		// addSubView it creates.
		InitUI();
		fillData();
		return otherOAView;
	}

	private void InitUI() {
		OAHttpRequest = new OfficialAccountHttpRequest();
		pDialog = new ChProgressDialog(mContext);
		dataCache = new DataCache(mContext);
		weatherImage = (ImageView) otherOAView.findViewById(R.id.weather_img);
		weatherCity = (TextView) otherOAView.findViewById(R.id.weather_city);
		weatherCondition = (TextView) otherOAView.findViewById(R.id.weather_text);
		weatherBackground = (RelativeLayout) otherOAView.findViewById(R.id.weather);
		servicesListview = (MyListView) otherOAView.findViewById(R.id.services_listview);

		// The adapter holds this same list instance, so changing the list and then calling
		// notifyDataSetChanged updates the view.
		CategoryAdapter = new AllOfficialCategoryListAdapter(mContext, OtherAccountList, 2);
		CategoryAdapter.notifyDataSetChanged();
		rCategoryLayout = (LinearLayout) otherOAView.findViewById(R.id.oa_other_llt);
		servicesListview.setAdapter(CategoryAdapter);
	
		// Placeholder text, shown until setWeatherData replaces it.
		weatherCity.setText("成都");
		weatherCondition.setText("晴");
		servicesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped position is used directly as an index into OtherAccountList.
				String appType = (String) OtherAccountList.get(arg2).get("urlOrApp");
				String thirdUrl = (String) OtherAccountList.get(arg2).get("ThirdUrl");
				String publicName = (String) OtherAccountList.get(arg2).get("publicName");
				String publicId = (String) OtherAccountList.get(arg2).get("publicId");
				// 非App应用
				if (publicName != null && publicName.equalsIgnoreCase("气象生活")) {
					startWebApp(getActivity(), thirdUrl, publicId, publicName, "发现");
				} else if (appType != null && appType.equals("1")) {
					startWebApp(getActivity(), thirdUrl, publicId, publicName, "发现");
				}

			}
		});
		addSubView = new AddSubView(mContext);
		addSubView.setVisibility(View.GONE);
		rCategoryLayout.addView(addSubView);

		weatherBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If no weather has loaded, weatherUrl is null, so startWebApp still reports but
				// opens nothing.
				startWebApp(getActivity(), weatherUrl, OAWeatherPublicId, "气象生活", "发现");
			}
		});
	}

	private static void StartWeatherActivity(Context context, String thirdUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("thirdUrl", thirdUrl);
		Intent intent = new Intent(context, WeatherViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private static void startWebViewActivity(Context context, String thirdUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("thirdUrl", thirdUrl);
		Intent intent = new Intent(context, OAWebViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Static and public, so other screens can reuse it. reportEntrance must not be null, since
	 * equalsIgnoreCase is called on it. The report is sent before the null check, so it happens
	 * even when nothing opens.
	 */
	public static void startWebApp(Context context, String thirdUrl, String publicId, String publicName,
			String reportEntrance) {
		LogUtils.Logger.log(LOG_TAG, "thirdUrl: ", thirdUrl, null);
		// 埃码上报
		if (reportEntrance.equalsIgnoreCase("发现")) {
			OAReportInfo.reportOAPublicNumber("发现", "生活服务", "订阅", publicId, publicName, publicName, -1);
		} else {
			OAReportInfo.reportOAOwnerPublicNumber(reportEntrance, publicId, publicName, publicName, -1);
		}
		// 非App应用
		if (publicName != null && thirdUrl != null) {
			if (publicName.equalsIgnoreCase("气象生活")) {
				StartWeatherActivity(context, thirdUrl);
			} else {
				startWebViewActivity(context, thirdUrl);
			}
		} else {
			LogUtils.Logger.log(LOG_TAG, null, "publicName or third url is null", "return");
		}

	}

	/**
	 * Public, so it can rerun as a full reload: it undoes the end-of-list state left by a "00031"
	 * reply and starts again from page 1.
	 */
	public void fillData() {
		otherOAScrollview.setPullToRefreshEnabled(true);
		addSubView.setVisibility(View.GONE);
		// Registered on each call; onDestroyView removes it.
		ChApplication.CHLocation.registerfindCallBackListener(baiduGeoCalllBackListener);
		city = CHLocationServlet.getSynchdata().getWeatherCity();
		area = CHLocationServlet.getSynchdata().getWeatherArea();
		// Cached weather (under the phone's place) and list are shown first, so the screen is
		// filled before the network replies.
		getCacheData();
		updateWeatherData(city, area);
		requirePage = 1;
		// The first request of a reload, always for page 1.
		OAHttpRequest.tickPlate(requirePage, 3, new OfficialAccountHttpOnStatus() {
			@Override
			public void onStart() {
				// progressShown makes the progress dialog show at most once per fragment, whichever of the
				// list or weather requests starts first.
				if (!progressShown) {
					pDialog.show();
				}
				progressShown = true;
			}

			@Override
			public void onResult(JSONObject result) {
				LogUtils.Logger.log(LOG_TAG, "return form server", result, null);
				// Dialog and pull state are cleared before the null check, so a null reply still
				// ends the spinner.
				pDialog.cancel();
				otherOAScrollview.onRefreshComplete();
				JSONArray jArr;
				if (result != null) {
					try {
						// A missing "code" makes getString throw, and the catch below handles it.
						if (result.getString("code").equals("10001")) {
							ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
						} else {
							if (result.getString("code").equals("00000")) {
								// Cleared only on success, so cached items stay on screen when the
								// request fails. Example: cache shows 10 items, page 1 returns 5,
								// so the list becomes those 5 and requirePage becomes 2.
								OtherAccountList.clear();
								jArr = result.getJSONArray("data");
								// requirePage only advances on a non-empty page, so an empty page
								// makes the next pull ask for the same page again.
								if (jArr.length() > 0) {
									requirePage++;
								}
								for (int i = 0; i < jArr.length(); i++) {
									JSONObject jo = jArr.getJSONObject(i);

									HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
									// Set only from the "气象生活" item. The weather panel click
									// reports with that value.
									if ("气象生活".equalsIgnoreCase(jo.optString("publicName"))) {
										OAWeatherPublicId = jo.optString("publicId");
									}
									itemHashMap.put("publicId", jo.optString("publicId"));
									// getString throws on a missing field and ends the loop. Items
									// already added stay in the list and the catch notifies the
									// adapter, but the cache write below is skipped.
									itemHashMap.put("publicUrl", jo.getString("publicUrl"));
									itemHashMap.put("publicDesc", jo.getString("publicDesc"));
									itemHashMap.put("publicName", jo.getString("publicName"));
									itemHashMap.put("publicPoster", jo.getString("publicPoster"));
									itemHashMap.put("urlOrApp", jo.getString("UrlOrApp"));
									itemHashMap.put("ThirdUrl", jo.getString("ThirdUrl"));
									 OtherAccountList.add(itemHashMap);
								}
								CategoryAdapter.notifyDataSetChanged();
								// getCacheData parses this entry as a JSON array using the
								// item-map keys, which is why it reads "urlOrApp" while the server
								// field is "UrlOrApp".
								dataCache.putData("OtherAccountList", OtherAccountList);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Items added before a parse error are still shown.
						CategoryAdapter.notifyDataSetChanged();
					}

				}
			}
		});

	}

	/**
	 * Appends to the list without clearing it. Its onStart shows no dialog, since the pull
	 * indicator already shows progress.
	 */
	private void getMoreOfficialAccount() {
		OAHttpRequest.tickPlate(requirePage, 3, new OfficialAccountHttpOnStatus() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResult(JSONObject result) {
				LogUtils.Logger.log(LOG_TAG, "return form server", result, null);
				otherOAScrollview.onRefreshComplete();
				if (result != null) {
					try {
						if (result.getString("code").equals("10001")) {
							ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
						} else {
							// This code stops further paging until fillData runs again.
							if (result.getString("code").equals("00031")) {
								addSubView.setVisibility(View.VISIBLE);
								otherOAScrollview.setPullToRefreshEnabled(false);
							}

							// Example: after page 1, requirePage is 2; a pull that returns 4 items
							// appends them and makes requirePage 3.
							if (result.getString("code").equals("00000")) {
								JSONArray jArr;
								jArr = result.getJSONArray("data");
								if (jArr.length() > 0) {
									requirePage++;
								}
								for (int i = 0; i < jArr.length(); i++) {
									JSONObject jo = jArr.getJSONObject(i);

									HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
									if ("气象生活".equalsIgnoreCase(jo.optString("publicName"))) {
										OAWeatherPublicId = jo.optString("publicId");
									}
									itemHashMap.put("publicId", jo.optString("publicId"));
									itemHashMap.put("publicUrl", jo.getString("publicUrl"));
									itemHashMap.put("publicDesc", jo.getString("publicDesc"));
									itemHashMap.put("publicName", jo.getString("publicName"));
									itemHashMap.put("publicPoster", jo.getString("publicPoster"));
									itemHashMap.put("urlOrApp", jo.getString("UrlOrApp"));
									itemHashMap.put("ThirdUrl", jo.getString("ThirdUrl"));
									OtherAccountList.add(itemHashMap);
								}
								CategoryAdapter.notifyDataSetChanged();
								// The cache now holds every page loaded so far, so the next start
								// shows all of them until page 1 replaces them.
								dataCache.putData("OtherAccountList", OtherAccountList);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * The parameters shadow the fields of the same names; fillData and the location callback both
	 * pass the current field values.
	 */
	private void updateWeatherData(String city, String area) {
		OAHttpRequest.getHomeWeather(city, area, new OfficialAccountHttpOnStatus() {

			@Override
			public void onStart() {
				if (!progressShown) {
					pDialog.show();
				}
				progressShown = true;
			}

			@Override
			public void onResult(JSONObject result) {
				if (result == null) {
					LogUtils.Logger.log(LOG_TAG, "otherFragment getWeather: ", "server return null", null);
				} else {
					LogUtils.Logger.log(LOG_TAG, "otherFragment getWeather: ", result.toString(), null);
					pDialog.cancel();
					otherOAScrollview.onRefreshComplete();
					JSONObject jo;
					try {
						// Any other code leaves the panel and the cache as they were.
						if (result.getString("code").equals("00000")) {
							jo = result.getJSONObject("data");
							// optString gives an empty string when the field is missing. A missing
							// daytime or weatherUrl throws instead, which skips the screen update
							// and the cache write.
							weatherCon = jo.optString("phen");
							isDayTime = jo.getBoolean("daytime");
							weatherUrl = jo.getString("weatherUrl");
							// 更新界面
							setWeatherData();
							// Only the inner data object is cached, so getCacheData reads phen,
							// daytime and weatherUrl from its top level.
							dataCache.putJson("getHomeWeather", jo.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 设置天气数据
	 */
	private void setWeatherData() {
		// Null only before any weather has loaded, because optString never returns null.
		if (weatherCon != null) {
			weatherCondition.setText(weatherCon);
			// OAWeatherImage picks the background and icon from the condition text and whether it
			// is daytime.
			OAWeatherImage weatherIcon = new OAWeatherImage(mContext, weatherCon, isDayTime);
			weatherBackground.setBackgroundResource(weatherIcon.getBackgroundImage());
			weatherImage.setImageResource(weatherIcon.getWeatherImage());
			weatherCity.setText(area);
		}
	}

	private void getCacheData() {
		// Any failure while reading the cached weather is caught, so the default panel stays.
		if (dataCache.getData("getHomeWeather") != null) {
			try {
				String weatherStr = dataCache.getData("getHomeWeather");
				if (weatherStr == null) {
					return;
				}
				JSONObject json = new JSONObject(weatherStr);
				weatherCon = json.optString("phen");
				isDayTime = json.getBoolean("daytime");
				weatherUrl = json.getString("weatherUrl");
				// 更新界面
				setWeatherData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (dataCache.getData("OtherAccountList") != null) {
			// The list is cleared before parsing, so cached items replace anything already shown.
			OtherAccountList.clear();
			CategoryAdapter.notifyDataSetChanged();
			JSONArray jArr;
			try {
				jArr = new JSONArray(dataCache.getData("OtherAccountList"));
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jo = jArr.getJSONObject(i);
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					if ("气象生活".equalsIgnoreCase(jo.optString("publicName"))) {
						OAWeatherPublicId = jo.optString("publicId");
					}
					itemHashMap.put("publicId", jo.optString("publicId"));
					itemHashMap.put("publicUrl", jo.getString("publicUrl"));
					itemHashMap.put("publicDesc", jo.getString("publicDesc"));
					itemHashMap.put("publicName", jo.getString("publicName"));
					itemHashMap.put("publicPoster", jo.getString("publicPoster"));
					itemHashMap.put("urlOrApp", jo.getString("urlOrApp"));
					itemHashMap.put("ThirdUrl", jo.getString("ThirdUrl"));
					 OtherAccountList.add(itemHashMap);
				}
				CategoryAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Scrolls to the top whenever the hint changes, shown or hidden. setPageTop checks for
		// null because this can run before onCreateView.
		setPageTop();
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onDestroyView() {
		mLocationListener = null;
		// Pairs with the registration in fillData, so location callbacks stop reaching views after
		// they are gone.
		ChApplication.CHLocation.unregisterfindCallBackListener(baiduGeoCalllBackListener);
		super.onDestroyView();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		setPageTop();
		super.onHiddenChanged(hidden);

	}

	public void setPageTop() {
		if (mScrollview != null) {
			mScrollview.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 百度定位回调
	 */
	CHLocationServlet.LocationCallBackListener baiduGeoCalllBackListener = new CHLocationServlet.LocationCallBackListener() {
		@Override
		public void locationback(SynchronyData data) {
			// Example: the first callback finds 0, so it refreshes and sets the count to 60. The
			// next 60 callbacks only count down, and the 62nd refreshes again.
			if (geoCallbackcount > 0) {
				geoCallbackcount--;
			} else {
				if (geoCallbackcount <= 0) {
					geoCallbackcount = geoCallbackcountInterval;
				}
				city = CHLocationServlet.getSynchdata().getWeatherCity();
				area = CHLocationServlet.getSynchdata().getWeatherArea();
				updateWeatherData(city, area);
			}
		}
	};

	@Override
	public void onDestroy() {
		try {
			// Wrapped in try so a failed dismiss cannot stop super.onDestroy from running.
			pDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
