/*
 * Shows a pop-up with a programme's description and large logo over a given layout. The view is
 * inflated and filled first. If a logo path is given, a background task loads it into the image
 * view. Any pop-up from an earlier call that is still showing is dismissed before a new one is
 * built, since pw holds only the latest one.
 */
package com.syvovio.mscreensynergy.mainui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.directbroadcast.DownloadShotCutAsyncTask;
import com.syvovio.mscreensynergy.huanwang.WiKiAppInfo;
import com.syvovio.mscreensynergy.mainui.view.SlidingMenu;

public class DirectBroadcastSynergy {
	private PopupWindow pw = null;
    public void showWikiInfo(Context context, LinearLayout bottom_button_layout, WiKiAppInfo wikiInfo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View monitorView = inflater.inflate(R.layout.direct_broadcast_syngy, null);
        
        ImageView wikiImageView = (ImageView) monitorView.findViewById(R.id.programme_imageView);
        TextView programmeShutCut = (TextView) monitorView.findViewById(R.id.programme_shutcut);
        programmeShutCut.setText("        " + wikiInfo.getdspcription());
        // Long descriptions scroll inside the text view instead of growing the pop-up.
        programmeShutCut.setMovementMethod(ScrollingMovementMethod.getInstance());
		String shotCutImagePath = wikiInfo.getBigLogo();
		// A null or empty logo path starts no download, so the image view keeps whatever the
		// layout gives it.
		if(shotCutImagePath != null && !shotCutImagePath.equals("")){
			DownloadShotCutAsyncTask tmp = new DownloadShotCutAsyncTask(shotCutImagePath, wikiImageView);
			tmp.execute(0);
		}
		if (monitorView != null && bottom_button_layout != null) {
			if(pw!=null && pw.isShowing())
			{
				pw.dismiss();
			}
			// Width follows the layout's current measured width, and height is half of
			// SlidingMenu.screenHeight in integer arithmetic, e.g. 1920*2/4 = 960.
			pw = new PopupWindow(monitorView, bottom_button_layout.getWidth(), SlidingMenu.screenHeight*2/4);
			pw.setFocusable(true);
			pw.setAnimationStyle(R.style.PopupAnimation);
			pw.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mydark));
			// Outside touches together with the background drawable set above let a tap outside
			// the pop-up close it.
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			pw.showAtLocation(bottom_button_layout, Gravity.CENTER, 0, bottom_button_layout.getBottom());
			pw.update();
		}
    }
    
}
