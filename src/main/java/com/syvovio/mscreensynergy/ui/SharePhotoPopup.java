/*
 * A full-width bottom popup that shows a title and a grid of share choices. Each entry in data is
 * a map whose "logo" and "name" values are bound to the image and text of a grid cell by a
 * SimpleAdapter. A touch released above the top of the sheet layout, or the back key, dismisses
 * it. Callers attach item handling through setItemClickListener.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.List;
import java.util.Map;

public class SharePhotoPopup extends PopupWindow {

	private View contentView;
	private GridView gridView;

	private TextView titleView;
	public SharePhotoPopup(Context context,
			List<Map<String, Object>> data,
			String title) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the popup's own width and height set below then apply.
		contentView = inflater.inflate(R.layout.view_sharephoto, null);

		titleView = (TextView)contentView.findViewById(R.id.sharePhoto_title);
		titleView.setText(title);
		// 声明grid
		gridView = (android.widget.GridView) contentView
				.findViewById(R.id.share_gridview);

		// The content view must take focus in touch mode so the key listener below receives the
		// back key.
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.anim_shareview);

		// 点击外面消失
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The sheet's top is measured in the content view's coordinates, so a y above it
				// is a touch on the empty area over the sheet.
				int height = contentView.findViewById(R.id.sharephoto_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, whether or not the popup was dismissed.
				return true;
			}
		});
		// 按物理返回键消失
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any other key returns false, so it is passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				} else
					return false;
			}
		});

		// 适配器
		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.sharephoto_gridview_item,
				new String[] { "logo", "name" }, new int[] {
						R.id.share_iv, R.id.share_txt });

		// Keys "logo" and "name" must be present in each map for the cell to be filled.
		gridView.setAdapter(adapter);

	}

	/**
	 * Must be called on a built popup; the listener receives grid positions matching the order of
	 * data.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);

	}

}
