/*
 * Shows search results in two lists, online videos and direct broadcast items, behind a pair of
 * radio tags, and fills them from callbacks forwarded by the hosting SearchUIManager, with which
 * it registers itself when its view is created. A new search first calls onNewSearch, which drops
 * both lists, the page counters and the arrival flags. The result callbacks then replace or append
 * data, choose the checked tag from the type string and update the empty-result hint. Scrolling
 * the online list to its end while idle asks the activity for the next page. Tapping a row opens a
 * detail activity carrying that row's id.
 */
package com.syvovio.mscreensynergy.search.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.directbroadcast.DRecommendDetailActivity;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDetailActivity;
import com.syvovio.mscreensynergy.search.data.SearchDirectAdapter;
import com.syvovio.mscreensynergy.search.data.SearchDirectData;
import com.syvovio.mscreensynergy.search.data.SearchOnlineAdapter;
import com.syvovio.mscreensynergy.search.data.SearchOnlineData;
import com.syvovio.mscreensynergy.search.listener.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements SearchResultListener {

	private List<SearchOnlineData> resultOnlineList;
	private ListView resultOnlineListView;
	private SearchOnlineAdapter resultOnlineAdapter;
	private List<SearchDirectData> resultDirectList;
	private ListView resultDirectListView;
	private SearchDirectAdapter resultDirectAdapter;
	private TextView noResult;
	/**
	 * onlineCurrentPage is the last page received, onlineTotalPage the total reported with it, and
	 * onlineCurrentGettingPage the last page requested; cleanOnlineList resets all three to 0.
	 */
	private int onlineCurrentPage = 0;
	private int onlineTotalPage = 0;
	private int onlineCurrentGettingPage = 0;
	/**
	 * These flags record whether each kind of result has arrived since the last onNewSearch, so
	 * isListEmpty shows the hint only for data that came back empty, not for data still loading.
	 */
	private boolean directDataBack = false;
	private boolean onlineDataBack = false;
	private RadioGroup tagGroup;
	private RadioButton tagDirect;
	private RadioButton tagOnline;
	private RadioGroup.OnCheckedChangeListener onTagChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// By the time this listener runs, the checked id is already the new tag, so the hint
			// is computed for the tab about to be shown.
			isListEmpty();// 判断当前是否有数据，决定是否显示暂无相关结果的提示
			switch (checkedId) {
			case R.id.tag_online:
				resultDirectListView.setVisibility(View.GONE);
				resultOnlineListView.setVisibility(View.VISIBLE);
				break;

			case R.id.tag_direct:
				resultOnlineListView.setVisibility(View.GONE);
				resultDirectListView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity has to be a SearchUIManager, or this cast throws; registering lets the
		// activity forward search results here.
		View view = inflater.inflate(R.layout.search_fragment_result, container);
		((SearchUIManager) this.getActivity())
				.setSearchResultListener(SearchResultFragment.this);
		initView(view);
		return view;
	}

	// 初始化标签和所有ListView
	private void initView(View view) {
		tagGroup = (RadioGroup) view.findViewById(R.id.rg_tag);
		tagGroup.setOnCheckedChangeListener(onTagChangeListener);
		tagDirect = (RadioButton) view.findViewById(R.id.tag_direct);
		tagOnline = (RadioButton) view.findViewById(R.id.tag_online);
		noResult = (TextView) view.findViewById(R.id.result_empty);

		// online list
		this.resultOnlineList = new ArrayList<SearchOnlineData>();
		this.resultOnlineListView = (ListView) view.findViewById(R.id.lv_online);
		this.resultOnlineAdapter = new SearchOnlineAdapter(getActivity(),
				this.resultOnlineList);
		this.resultOnlineListView.setAdapter(this.resultOnlineAdapter);
		this.resultOnlineListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), VideoDetailActivity.class);
						// Position i indexes resultOnlineList, which is the same list last handed
						// to the adapter.
						intent.putExtra("id", resultOnlineList.get(i).getId());
						intent.putExtra("entrance", "搜索");
						startActivity(intent);
					}
				});
		this.resultOnlineListView.setOnScrollListener(
			new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
					switch (i) {
				    case SCROLL_STATE_TOUCH_SCROLL:break;
			        case SCROLL_STATE_IDLE:
		        	   // When the list comes to rest with its last row visible, the next page is
		        	   // requested only if more pages exist and no request is pending. Example:
		        	   // page 2 of 5 received with getting = 2 asks for page 3 and sets getting to
		        	   // 3. A second stop before page 3 arrives finds 3 <= 2 false and sends
		        	   // nothing.
		        	   if(absListView.getLastVisiblePosition() == absListView.getCount() - 1){
		        		   if(onlineCurrentPage < onlineTotalPage 
		        				   && onlineCurrentGettingPage <= onlineCurrentPage) {
		        			   onlineCurrentGettingPage = onlineCurrentPage + 1;
		        			   ((SearchUIManager) getActivity())
			    				   .getOnlineNextPage(onlineCurrentGettingPage);
		        		   }
		        	   }
		        	   break;
		            }
				}
				
				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				}
			});
		

		// direct list
		this.resultDirectList = new ArrayList<SearchDirectData>();
		this.resultDirectListView = (ListView) view.findViewById(R.id.lv_direct);
		this.resultDirectAdapter = new SearchDirectAdapter(getActivity(),
				this.resultDirectList);
		this.resultDirectListView.setAdapter(this.resultDirectAdapter);
		this.resultDirectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int i, long l) {
						Intent intent = new Intent(getActivity(),
								DRecommendDetailActivity.class);
						// The detail screen receives its values inside a nested Bundle under
						// "recommendInfo".
						Bundle bundle = new Bundle();
						bundle.putString("wikiId", resultDirectList.get(i).getId());
						bundle.putString("channelCover", resultDirectList.get(i).getPoster());
						bundle.putString("comeFrom", "搜索");
						intent.putExtra("recommendInfo", bundle);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onDirectSearchResult(List<SearchDirectData> resultList, String type) {
		directDataBack = true;
		// A type of "hot_direct" selects the direct tab and any other value selects the online
		// tab. Checking a tag fires onTagChangeListener, which swaps the list visibility, so
		// whichever result callback arrives last decides the visible tab.
		if(type.equals("hot_onLine")){
			tagGroup.check(R.id.tag_online);
		}else if(type.equals("hot_direct")){
			tagGroup.check(R.id.tag_direct);
		}else{
			tagGroup.check(R.id.tag_online);
		}
		tagDirect.setVisibility(View.VISIBLE);
		resultDirectList = resultList;
		resultDirectAdapter.refreshResultList(resultDirectList);
		resultDirectAdapter.notifyDataSetChanged();
		isListEmpty();// 判断当前是否有数据，决定是否显示暂无相关结果的提示
	}

	@Override
	public void onOnlineSearchResult(List<SearchOnlineData> resultList, int page,
			int totalPage, String type) {
		// A later page arriving after onNewSearch belongs to the previous search.
		if (page != 1 && resultOnlineList == null) {
			return;
		}
		onlineDataBack = true;
		if(type.equals("hot_onLine")){
			tagGroup.check(R.id.tag_online);
		}else if(type.equals("hot_direct")){
			tagGroup.check(R.id.tag_direct);
		}else{
			tagGroup.check(R.id.tag_online);
		}
		tagOnline.setVisibility(View.VISIBLE);
		// Page 1 replaces the list, and later pages are appended in place. For example, 20 rows
		// from page 1 and then 20 from page 2 give 40 rows.
		if (page == 1) {
			resultOnlineList = resultList;
		} else {
			resultOnlineList.addAll(resultList);
		}
		// Storing the received page lets the scroll listener's check pass again, so the next page
		// can be requested.
		this.onlineCurrentPage = page;
		this.onlineTotalPage = totalPage;
		this.resultOnlineAdapter.refreshResultList(resultOnlineList);
		this.resultOnlineAdapter.notifyDataSetChanged();
		isListEmpty();// 判断当前是否有数据，决定是否显示暂无相关结果的提示
	}

	@Override
	public void onNewSearch() {
		//将list的Listview置顶
		if(this.resultOnlineListView != null){
			// Only the online list is scrolled back to its first row.
			this.resultOnlineListView.setSelection(0);	
		}
		this.cleanDirectList();
		this.cleanOnlineList();
		directDataBack = false;
		onlineDataBack = false;
	}

	private void cleanDirectList() {
		this.resultDirectList = null;
		this.resultDirectAdapter.refreshResultList(resultDirectList);
		this.resultDirectAdapter.notifyDataSetChanged();
	}

	private void cleanOnlineList() {
		this.resultOnlineList = null;
		this.resultOnlineAdapter.refreshResultList(resultOnlineList);
		this.resultOnlineAdapter.notifyDataSetChanged();
		// With all counters at 0, the scroll listener's check onlineCurrentPage < onlineTotalPage
		// is false, so no page request goes out until page 1 arrives.
		this.onlineCurrentGettingPage = 0;
		this.onlineCurrentPage = 0;
		this.onlineTotalPage = 0;
	}

	/**
	 * The hint shows only when the checked tag's results have arrived and that list is null or
	 * empty. Before arrival, or with rows present, it is hidden.
	 */
	private void isListEmpty() {
		if(tagGroup.getCheckedRadioButtonId() == R.id.tag_direct){
			if(directDataBack){
				if(resultDirectList != null && resultDirectList.size() > 0){
					noResult.setVisibility(View.GONE);
				}else{
					noResult.setVisibility(View.VISIBLE);
				}	
			}else{
				noResult.setVisibility(View.GONE);
			}
		}else if(tagGroup.getCheckedRadioButtonId() == R.id.tag_online){
			if(onlineDataBack){
				if(resultOnlineList != null && resultOnlineList.size() > 0){
					noResult.setVisibility(View.GONE);
				}else{
					noResult.setVisibility(View.VISIBLE);
				}
			}else{
				noResult.setVisibility(View.GONE);
			}
		}
	}

}
