/*
 * Builds the filter panel: four grids of choices (catalog, area, year, order), each backed by a
 * list of maps with "id", "label" and "isSelected" keys and an index field for the chosen entry.
 * setCategoryId must supply the category and the fragment first, because getCacheData reads the
 * stored categoryId and the OK button calls that fragment. fillData first redraws the grids from
 * the per-category cache. It then asks the server and, on a success code, rebuilds each list,
 * marks the entry matching the caller's current choice, saves the list to the cache and redraws.
 * Grid taps move the selection and its index; OK hands the chosen ids to the fragment.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选选项的view。
 *
 */
public class VideoFilterView extends RelativeLayout {
	private Context mContext;
	private Button okBtn;
	private LinearLayout transparentLayout;
	
	private MyGridView catalogGridView;
	private MyGridView areaGridView;
	private MyGridView yearGridView;
	private MyGridView orderGridView;
	
	/**
	 * Receives the chosen filters when OK is tapped; assigned only through setCategoryId.
	 */
	private OneCatalogFragment oc = null;
	
	private OneCatalogFragment.Filterdialog mDialog;
	
	private FilterAdapter catalogAdapter;
	private FilterAdapter areaAdapter;
	private FilterAdapter yearAdapter;
	private FilterAdapter orderAdapter;
	
	/**
	 * Suffix of the cache keys read in getCacheData; fillData's parameter of the same name is used
	 * instead for the request and for cache writes.
	 */
	private String categoryId = null;
	
	private List<HashMap<String, Object>> catalogList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> areaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> yearList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> orderList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Positions of the selected entry in each list; the getFilter methods read these indices, not
	 * the isSelected flags.
	 */
	private int catalogIdx = 0;
	private int areaIdx = 0;
	private int yearIdx = 0;
	private int orderIdx = 0;
	
	private ChProgressDialog pDialog;
	private DataCache dataCache;
	HttpRequest httpRequest;
	/**
	 * Becomes true once any cached list is found or a request starts, so the progress dialog
	 * appears only on a first load with nothing cached.
	 */
	private Boolean flag = false;
	
	public VideoFilterView(Context context) {
		super(context);
	}
	
	/**
	 * Inflates the layout before initUI, because initUI finds the grids and buttons by id inside
	 * it.
	 */
	public VideoFilterView(Context context, OneCatalogFragment.Filterdialog dialog) {
		super(context, null);
		
		mContext = context;
		mDialog = dialog;

        LayoutInflater.from(context).inflate(R.layout.vfilter_layout, this);

        initUI();
        httpRequest = new HttpRequest();
	}

	public void initUI(){
		pDialog = new ChProgressDialog(mContext);
		pDialog.setMessage(mContext.getResources().getText(R.string.load_data));
		dataCache = new DataCache(mContext);
	
		// Tapping outside the panel closes the hosting dialog without applying any choice.
		transparentLayout = (LinearLayout)findViewById(R.id.part1);
		transparentLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}		
		});
		//okBtn点击事件
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Sends the entries at the current index fields, so a choice counts only once a
				// grid tap or a server response has moved the index.
				oc.setFilterCondition(getFilterID("id"),getFilterArea(),getFilterYear(),getFilterOrder());
				oc.setFilterIDName(getFilterID("label"));
				oc.refreshFilterData();				
				ReportInfo.choseVod(getFilterID("id"),getFilterArea(),getFilterYear(),getFilterOrder());
			}
		});


		catalogGridView = (MyGridView)findViewById(R.id.catalogGridView);
		// The first argument is the type code the adapter's click handler uses to pick the index
		// field to update: 0 catalog, 1 area, 2 year, 3 order.
		catalogAdapter = new FilterAdapter(0, catalogList);
		catalogGridView.setAdapter(catalogAdapter);
		
		areaGridView = (MyGridView)findViewById(R.id.areaGridView);
		areaAdapter = new FilterAdapter(1, areaList);
		areaGridView.setAdapter(areaAdapter);
		
		yearGridView = (MyGridView)findViewById(R.id.yearGridView);
		yearAdapter = new FilterAdapter(2, yearList);
		yearGridView.setAdapter(yearAdapter);
		
		orderGridView = (MyGridView)findViewById(R.id.orderGridView);
		orderAdapter = new FilterAdapter(3, orderList);
		orderGridView.setAdapter(orderAdapter);
		
	}

	/**
	 * Read only in fillData; while false, categories "5", "8" and "15" hide the area grid and its
	 * heading.
	 */
	private Boolean areaSwitch = false;
	public void fillData(final String categoryId, final String catalog, final String area, final String year, final String order){
		// categoryId must be non-null here, since equals is called on it.
		if(areaSwitch == false && (categoryId.equals("5") || categoryId.equals("8") || categoryId.equals("15"))){			
			areaGridView.setVisibility(View.GONE);
			findViewById(R.id.area).setVisibility(View.GONE);
		}
		else{
			areaGridView.setVisibility(View.VISIBLE);
			findViewById(R.id.area).setVisibility(View.VISIBLE);
		}
		
		// Cached lists are drawn first so the grids have content while the request runs.
		getCacheData(); 
		
		httpRequest.getFilter(categoryId, new HttpOnStatus(){
			
			@Override
			public void onStart() {
				if(flag == false){
					pDialog.show();
				}
				flag = true;
			}
			@Override
			public void onResult(String result) {
				
				// The dialog is cancelled before the result is checked, so a null response also
				// clears it.
				pDialog.cancel();

		        if (result != null){
					try {
						JSONObject resJson = new JSONObject(result);

						String code = resJson.getString("code");
						// Code "1000" rebuilds the lists, code "1001" shows the server's message,
						// and any other code leaves the grids unchanged.
						if (code.equals("1000")) {
							
							catalogList.clear(); 
							JSONArray keywords = resJson.getJSONArray("keywords");
							for (int i = 0; i < keywords.length(); ++i) {
								
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
								itemHashMap.put("id", keywords.getJSONObject(i).getString("id")); 
								itemHashMap.put("label", keywords.getJSONObject(i).getString("name")); 
								if(itemHashMap!=null){
									// Marks the entry whose id equals the caller's catalog and
									// stores its position; with no match catalogIdx keeps its old
									// value. Example: catalog "3" against ids "1", "3", "7" sets
									// catalogIdx to 1.
									if(itemHashMap.get("id").equals(catalog)){
										catalogIdx = i;									
										itemHashMap.put("isSelected", true); 
									}
									else{
										itemHashMap.put("isSelected", false);
									}
								}
								catalogList.add(itemHashMap);
							}
							// Saved under the request's categoryId, while getCacheData reads under
							// the field categoryId; the two agree only when fillData gets the id
							// passed to setCategoryId.
							dataCache.putData("catalogList"+categoryId, catalogList);
							catalogAdapter.notifyDataSetChanged();
							
							yearList.clear();
							JSONArray ages = resJson.getJSONArray("ages");
							for (int i = 0; i < ages.length(); ++i) {
								
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
								itemHashMap.put("id", ages.getJSONObject(i).getString("id")); 
								itemHashMap.put("label", ages.getJSONObject(i).getString("name")); 
								if(itemHashMap!=null){
									if(itemHashMap.get("id").equals(year)){
										yearIdx = i;									
										itemHashMap.put("isSelected", true); 
									}
									else{
										itemHashMap.put("isSelected", false);
									}
								}
								yearList.add(itemHashMap);
							}
							dataCache.putData("yearList"+categoryId, yearList);
							yearAdapter.notifyDataSetChanged();
							
							areaList.clear();
							JSONArray districts = resJson.getJSONArray("districts");
							for (int i = 0; i < districts.length(); ++i) {
								
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
								itemHashMap.put("id", districts.getJSONObject(i).getString("id")); 
								itemHashMap.put("label", districts.getJSONObject(i).getString("name")); 
								if(itemHashMap!=null){
									if(itemHashMap.get("id").equals(area)){
										areaIdx = i;									
										itemHashMap.put("isSelected", true); 
									}
									else{
										itemHashMap.put("isSelected", false);
									}
								}
								areaList.add(itemHashMap);
							}
							dataCache.putData("areaList"+categoryId, areaList);
							areaAdapter.notifyDataSetChanged();
							
							orderList.clear();
							JSONArray conditions = resJson.getJSONArray("conditions");
							for (int i = 0; i < conditions.length(); ++i) {
								
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
								itemHashMap.put("id", conditions.getJSONObject(i).getString("id")); 
								itemHashMap.put("label", conditions.getJSONObject(i).getString("name")); 
								if(itemHashMap!=null){
									// Unlike the other three lists, the order entry is matched by
									// label, not id, although getFilterOrder later returns the id.
									if(itemHashMap.get("label").equals(order)){
										orderIdx = i;									
										itemHashMap.put("isSelected", true); 
									}
									else{
										itemHashMap.put("isSelected", false);
									}
								}
								orderList.add(itemHashMap);
							}
							dataCache.putData("orderList"+categoryId, orderList);
							orderAdapter.notifyDataSetChanged();
						}
						else {
							if (code.equals("1001")) {
								String message = resJson.getString("message");
								ChToast.makeTextAtMiddleScreen(mContext, message, Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						// A JSON error stops the rebuild partway: lists finished before it keep
						// new contents, the list being filled stays partly filled, and later lists
						// keep the old ones.
						e.printStackTrace();
					}
		        }
			}
			
		});
	}

	/**
	 * Reloads each list from its cache entry, keyed by list name plus categoryId and parsed as a
	 * JSON array of objects with "id" and "label". Every reloaded entry is unselected and the
	 * index fields are left as they were. A parse error leaves that list cleared or partly filled
	 * and is ignored.
	 */
	private void getCacheData() {
		JSONArray arr;
		if(dataCache.getData("catalogList"+categoryId)!=null){
			flag = true;
			try {
				catalogList.clear();
				arr = new JSONArray(dataCache.getData("catalogList"+categoryId));
				for(int i=0; i<arr.length(); ++i){				
					JSONObject jo = arr.getJSONObject(i); 
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
					itemHashMap.put("id", jo.getString("id")); 
					itemHashMap.put("label", jo.getString("label")); 	
					itemHashMap.put("isSelected", false);
					catalogList.add(itemHashMap);
				}
				catalogAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) {
			}			
		}
		
		if(dataCache.getData("yearList"+categoryId)!=null){
			flag = true;
			try {
				yearList.clear();
				arr = new JSONArray(dataCache.getData("yearList"+categoryId));
				for(int i=0; i<arr.length(); ++i){				
					JSONObject jo = arr.getJSONObject(i); 
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
					itemHashMap.put("id", jo.getString("id")); 
					itemHashMap.put("label", jo.getString("label")); 	
					itemHashMap.put("isSelected", false);
					yearList.add(itemHashMap);
				}
				yearAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) {
			}			
		}
		
		if(dataCache.getData("areaList"+categoryId)!=null){
			flag = true;
			try {
				areaList.clear();
				arr = new JSONArray(dataCache.getData("areaList"+categoryId));
				for(int i=0; i<arr.length(); ++i){				
					JSONObject jo = arr.getJSONObject(i); 
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
					itemHashMap.put("id", jo.getString("id")); 
					itemHashMap.put("label", jo.getString("label")); 	
					itemHashMap.put("isSelected", false);
					areaList.add(itemHashMap);
				}
				areaAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) {
			}			
		}
		
		if(dataCache.getData("orderList"+categoryId)!=null){
			flag = true;
			try {
				orderList.clear();
				arr = new JSONArray(dataCache.getData("orderList"+categoryId));
				for(int i=0; i<arr.length(); ++i){				
					JSONObject jo = arr.getJSONObject(i); 
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>(); 
					itemHashMap.put("id", jo.getString("id")); 
					itemHashMap.put("label", jo.getString("label")); 	
					itemHashMap.put("isSelected", false);
					orderList.add(itemHashMap);
				}
				orderAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) {
			}			
		}
	}
	
	/**
	 * A flag of "id" returns the selected catalog's id and any other value returns its label. An
	 * empty list or an out-of-range index makes get throw, the catch swallows it, and "-1" is
	 * returned.
	 */
	public String getFilterID(String flag) {
		String returnStr = null;
		if(flag.equals("id")){
			try {
				returnStr = "-1";
				if(catalogList.get(catalogIdx)!=null){
					returnStr = catalogList.get(catalogIdx).get("id").toString();
				}
			} catch (Exception e) {
			}	
		}
		else{
			try {
				returnStr = "-1";
				if(catalogList.get(catalogIdx)!=null){
					returnStr = catalogList.get(catalogIdx).get("label").toString();
				}
			} catch (Exception e) {
			}	
		}		
		return returnStr;
	}
	
	public String getFilterYear() {
		String returnStr = null;
		try {
			returnStr = "-1";
			if(yearList.get(yearIdx)!=null){
				returnStr = yearList.get(yearIdx).get("id").toString();
			}
		} catch (Exception e) {
		}
		return returnStr;
	}

	public String getFilterArea() {
		String returnStr = null;
		try {
			returnStr = "-1";
			if(areaList.get(areaIdx)!=null){
				returnStr = areaList.get(areaIdx).get("id").toString();
			}
		} catch (Exception e) {
		}
		return returnStr;
	}

	public String getFilterOrder() {
		String returnStr = null;
		try {
			// Unlike year and area, the fallback here is a fixed default label rather than "-1".
			returnStr = "最新";
			if(orderList.get(orderIdx)!=null){
				returnStr = orderList.get(orderIdx).get("id").toString();
			}
		} catch (Exception e) {
		}
		return returnStr;
	}

	/**
	 * Must run before fillData and before OK is tapped, since it sets the cache key used by
	 * getCacheData and the fragment the OK button calls.
	 */
	public void setCategoryId(String categoryId, OneCatalogFragment oc) {
		this.oc = oc;
		this.categoryId = categoryId;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	/**
	 * MyGridView的adapter。
	 *
	 */
	public class FilterAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        
        /**
         * The same list object as the outer field, so fillData and getCacheData refill it in place
         * and this adapter shows the change after notifyDataSetChanged.
         */
        private List<HashMap<String, Object>> list;
        
        private int type;

        public FilterAdapter(int type, List<HashMap<String, Object>> list) {
            listContainer = LayoutInflater.from(mContext);
            this.type = type;
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int index) {
            return null;
        }

        public long getItemId(int id) {
            return id;
        }

        /**
         * Reuses the ViewHolder stored on a recycled view. A selected entry gets the selected
         * background and white text, any other the normal background and the grid text color.
         * Every entry needs an "isSelected" Boolean, which both loaders set.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
        	final int selectID = position;
        	
        	ViewHolder listItemView;
        	
        	if (convertView == null) {
            	listItemView = new ViewHolder();
            	convertView = listContainer.inflate(
            			R.layout.filter_grid_item, parent, false);
            	listItemView.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
	            listItemView.label = (TextView) convertView
	                    .findViewById(R.id.label);
	            convertView.setTag(listItemView);            
            } else {
            	listItemView = (ViewHolder) convertView.getTag();
            }
        	
        	if(list.get(position)!=null){
        		listItemView.label.setText(list.get(position).get("label").toString());
        	}

        	if((Boolean)list.get(position).get("isSelected") == true){
        		listItemView.bg.setBackgroundResource(R.drawable.filter_selected_btn);
        		listItemView.label.setTextColor(0xffffffff);
        	}
        	else{
        		listItemView.bg.setBackgroundResource(R.drawable.filter_grid_item_bg);
        		listItemView.label.setTextColor(mContext.getResources().getColor(R.color.grid_text_color));
        	}
        	
        	// Clears every flag, marks this position and records it in the index field chosen by
        	// type, leaving one flag set and the index in step with it. Example: tapping position
        	// 2 in the year grid sets yearIdx to 2.
        	convertView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					for(int i=0; i<list.size(); ++i){
						list.get(i).put("isSelected", false);
					}
					list.get(selectID).put("isSelected", true); 
				
					switch (type) {
					case 0:
						catalogIdx = selectID;
						break;
					case 1:
						areaIdx = selectID;
						break;
					case 2:
						yearIdx = selectID;
						break;
					case 3:
						orderIdx = selectID;
						break;

					default:
						break;
					}
					notifyDataSetChanged();
				}
        	});
            return convertView;
        }
        
        /**
         * Holds the row's looked-up views, stored as the row's tag so recycled rows skip
         * findViewById.
         */
        public final class ViewHolder {
            public RelativeLayout bg;
            public TextView label;
        }
    }

}
