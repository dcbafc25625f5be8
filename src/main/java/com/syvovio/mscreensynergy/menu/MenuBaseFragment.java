package com.syvovio.mscreensynergy.menu;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.tools.Google_Gson;

/**
 * A page of the TV settings menu, filled from the page's JSON.
 */
public abstract class MenuBaseFragment extends Fragment {
	protected onFragementEventListener eventListener;
	protected onNextPageListener pageListener;
	protected MenuBaseAdapter baseAdapter;
	protected ListView menuListView;

	public interface onFragementEventListener {
		void onDialogShowCallBack(String textInfo);

		void onFragmentBackEvent();

		void onDialogDismissCallBack(String name);
	}

	public void registerListener(onFragementEventListener listener) {
		eventListener = listener;
	}

	public Object parseJson2Object(String json, Class<?> clazz) {
		return Google_Gson.fromJson(json, clazz);
	}

	public abstract void setCurrentPageInfo(String json, onNextPageListener listener);

	public abstract void updateCurrentPageInfo(String json);

	public abstract void onIPPCallBack(String pageName, String json);
}
