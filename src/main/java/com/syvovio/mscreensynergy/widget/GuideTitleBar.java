/*
 * Shows a three-step guide header made of one step image and three step labels. setCurrentView
 * resets every label to the small normal-colour style, then enlarges and recolours the chosen
 * label and swaps in that step's image. After each non-negative call, exactly one label stands
 * out.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.intf.PageIndicator;

public class GuideTitleBar extends LinearLayout implements PageIndicator {
	/**
	 * Kept to reach the colours, sizes and drawables that are read again on every state change.
	 */
	private Context mCon;
	private ImageView image_view;
	private TextView first_txt;
	private TextView second_txt;
	private TextView third_txt;
	private int current_item = -1;
	
	public GuideTitleBar(Context context) {
		this(context, null);
	}
	
	public GuideTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout with this view as its parent and attaches it, so the child ids below
		// are found through this view's own findViewById.
		LayoutInflater.from(context).inflate(R.layout.guide_title_layout, this);
		setClickable(false);
		mCon = context;
		image_view = (ImageView) findViewById(R.id.step_img);
		first_txt = (TextView) findViewById(R.id.first_step);
		second_txt = (TextView) findViewById(R.id.sencond_step);
		third_txt = (TextView) findViewById(R.id.third_step);
	}
	
	@Override
	public void setCurrentView(int item) {
		// Negative indexes are ignored entirely, leaving the previous highlight and image in
		// place.
		if (item >= 0) {
			if(item == current_item) {
				return;
			} else {
				// The reset must come first because setSelectedItem styles only one label; without
				// it, an earlier highlight would stay enlarged.
				removeSelectState();
				setSelectedItem(item);
			}
		}
	}
	
	private void removeSelectState() {
		first_txt.setTextColor(mCon.getResources().getColor(R.color.guide_txt_color));
    	// COMPLEX_UNIT_PX matches the pixel size from
    	// getDimensionPixelSize.
    	first_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_small_size));
    	second_txt.setTextColor(mCon.getResources().getColor(R.color.guide_txt_color));
    	second_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_small_size));
    	third_txt.setTextColor(mCon.getResources().getColor(R.color.guide_txt_color));
    	third_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_small_size));
	}
	
	/**
	 * Indexes 0, 1 and 2 pick the matching image and label. Any other value falls to default and
	 * highlights the first step, e.g. 5 shows the first-step image with the first label enlarged.
	 */
	private void setSelectedItem(int ITEM) {
		switch (ITEM) {
		case 0:
			image_view.setImageDrawable(mCon.getResources().getDrawable(R.drawable.first_step));
			first_txt.setTextColor(mCon.getResources().getColor(R.color.guide_spectxt_color));
	    	first_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_middle_size));
			break;
		case 1:
			image_view.setImageDrawable(mCon.getResources().getDrawable(R.drawable.second_step));
			second_txt.setTextColor(mCon.getResources().getColor(R.color.guide_spectxt_color));
	    	second_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_middle_size));
			break;
		case 2:
			image_view.setImageDrawable(mCon.getResources().getDrawable(R.drawable.third_step));
			third_txt.setTextColor(mCon.getResources().getColor(R.color.guide_spectxt_color));
	    	third_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_middle_size));
			break;
		default:
			image_view.setImageDrawable(mCon.getResources().getDrawable(R.drawable.first_step));
			first_txt.setTextColor(mCon.getResources().getColor(R.color.guide_spectxt_color));
	    	first_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCon.getResources().getDimensionPixelSize(R.dimen.font_middle_size));
			break;
		}
	}
}
