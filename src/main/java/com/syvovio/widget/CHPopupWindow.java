/*
 * Shows a list of video definitions in a popup window above a button and reports the one that is
 * tapped. Each definition is a map whose TAG_DEFINITION_NAME value, a String, becomes a row label.
 * The tapped row's map goes to the CHPopupWindowListener set through setPopupWindowListener. The
 * window is built in the constructor and rebuilt by refreshDefinitions, and
 * showDefinitionPopupWindow toggles it between shown and dismissed.
 */
package com.syvovio.widget;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.mainui.listener.CHPopupWindowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CHPopupWindow for definitions
 * 
 */
public class CHPopupWindow {
	private static final String LOG_TAG = "CHPopupWindow";
	private Button mDefinitionBtn;
	private PopupWindow mPopupWindow;
	private Context mContext;
	/**
	 * Holds the row labels in the same order as mDefinitionList, so index i of each list refers to
	 * the same definition.
	 */
	private List<String> mDefinitionStrs;
	private List<Map<String, Object>> mDefinitionList;
	private CHPopupWindowListener mDefinitionListener;
	public static final String TAG_DEFINITION_ID = "definitionId";
	public static final String TAG_DEFINITION_NAME = "definitionName";
	
	public CHPopupWindow(Context context, Button button,
			List<Map<String, Object>> definitionList) {
		mContext = context;
		mDefinitionBtn = button;
		mDefinitionList = definitionList;
		initialPopupWindow();
	}

	private void initialPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.vod_definitionpopwindow, null);
		ListView listViewDefinition = (ListView) popView
				.findViewById(R.id.mListView);
		mDefinitionStrs = new ArrayList<String>();
		// A null list builds no window here, so showing it only logs.
		if (mDefinitionList!=null) {
			for (int i = 0; i < mDefinitionList.size(); i++) {
				mDefinitionStrs.add((String) ((mDefinitionList.get(i))
						.get(TAG_DEFINITION_NAME)));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.voddefinition_item, mDefinitionStrs);
			listViewDefinition.setAdapter(adapter);

			listViewDefinition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (mDefinitionList != null) {
						// The map fetched is always the one at position; the loop only checks its
						// name against the labels, and because the labels follow list order, a
						// match is found at i equal to position at the latest. With labels "SD"
						// and "HD" and a tap on row 1, i=0 fails and i=1 fires with the HD map.
						for (int i = 0; i < mDefinitionList.size(); i++) {
							// Entries must be HashMap instances for this cast to succeed.
							map = (HashMap<String, Object>) mDefinitionList.get(position);
							if (map.get(TAG_DEFINITION_NAME).equals(
									mDefinitionStrs.get(i))) {
								mDefinitionListener.onItemClicked(map);
								break;
							}
						}
					}
					Log.i(LOG_TAG, "onItemClick " + position);
				}
			});

			if (mDefinitionBtn != null) {
				// The window is sized from the button's current measurements, one button height
				// per row: a 200 by 60 button with 3 definitions gives a 200 by 180 window.
				mPopupWindow = new PopupWindow(
						popView,
						mDefinitionBtn.getWidth(),
						mDefinitionBtn.getHeight()
								* mDefinitionList.size());
				mPopupWindow.setFocusable(true);
				// The background drawable together with outside-touchable lets a touch outside the
				// window dismiss it, and focusable lets the window take key input such as back.
				mPopupWindow.setBackgroundDrawable(new PaintDrawable());
				mPopupWindow.setOutsideTouchable(true);
			}
		}
	}

	public void refreshDefinitions(List<Map<String, Object>> definitionList) {
		// Dismisses the current window first, because mPopupWindow may be replaced below and the
		// old window would then stay on screen with no reference left to dismiss it.
		hideDefinitionPopupWindow();
		mDefinitionList = definitionList;
		initialPopupWindow();
	}

	public void showDefinitionPopupWindow() {
		if (mPopupWindow != null) {

			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				Log.i(LOG_TAG, "popupwindow dismiss....");
			} else {
				int location[] = new int[2];
				mDefinitionBtn.getLocationOnScreen(location);
				// The y offset subtracts the window height from the button's top, so the window's
				// bottom edge sits at the button; a button top at 900 with a 180-high window shows
				// it at y 720.
				mPopupWindow.showAtLocation(mDefinitionBtn, Gravity.NO_GRAVITY,
						location[0], location[1]- (mPopupWindow.getHeight()));
				Log.i(LOG_TAG, "popUpwindow showing....");
			}
		} else {
			Log.i(LOG_TAG, "popUpwindow null....");
		}
	}

	public void setPopupWindowListener(CHPopupWindowListener listener) {
		mDefinitionListener = listener;
	}

	public void hideDefinitionPopupWindow() {
		if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
