/*
 * Gives activities one lifecycle hook for the app's play control bars. On create it starts a
 * HomeWatcher whose Home callback hides every bar. On resume it hands itself to the bars and the
 * DTV updater and brings the bars back. On Back it closes open bars before the system sees the
 * key. Subclasses that override these lifecycle methods must call super, or the bars stay hidden
 * or keep an old context.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.update.dtv.DtvUpdate;

/**
 * Base activity that hides the shared play control bars on Home and restores them on resume. Only
 * the first activity created is kept in topInstance, until it is destroyed; later ones leave it
 * unchanged.
 */
public class ChActivity extends Activity {

	private HomeWatcher mHomeWatcher;  
	/**
	 * ChFragmentActivity shares this slot, so whichever of the two activity kinds is created first
	 * claims it.
	 */
	public static Context topInstance = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (topInstance == null) {
			topInstance = this;
		}
		
		// Each instance creates its own watcher and stops it in onDestroy, so every live activity
		// holds its own Home listener.
		mHomeWatcher = new HomeWatcher(this);  
    	mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {  
  
            @Override  
            public void onHomePressed() {  
            	Log.i("KS","Activity press Home");
				// PlayControlBar, LocalMediaPlayCtrlBar and OAPlayControlBar are hidden only when
				// they are not closed, while the Cifs and Listen bars are told to hide
				// unconditionally.
				if (!PlayControlBar.isClosed()) {
					PlayControlBar.hideAll();
				}
				CifsPlayCtrlBar.hideAll();
				if (!LocalMediaPlayCtrlBar.isClosed()) {
					LocalMediaPlayCtrlBar.hideAll();
				}
				ListenControlBar.hideAll();
				if (!OAPlayControlBar.isClosed()) {
					OAPlayControlBar.hideAll();
				}
            }  
            @Override  
            public void onHomeLongPressed() {  
            }  
        });
    	Log.i("KS","开始Watch");
    	mHomeWatcher.startWatch();
	}
	@Override  
	public void onDestroy() {  
	    super.onDestroy();  
	    if (topInstance == this) {
	    	topInstance = null;
	    }
	    Log.i("KS","停止Watch");
	    mHomeWatcher.stopWatch();
	}  
	@Override
	public void onPause() {
		super.onPause();
	}
	protected void onResume() {
        super.onResume();
        // Points the updater and PlayControlBar at the activity now in front, so their later UI
        // work uses whichever activity resumed last.
        DtvUpdate.getInstance().setDtvUpdateContext(this);
        PlayControlBar.aContext = this;
        if (!PlayControlBar.isClosed()) {
        	PlayControlBar.resumeAll();
        }
		CifsPlayCtrlBar.resumePreShow(this);
		if (!LocalMediaPlayCtrlBar.isClosed()) {
			LocalMediaPlayCtrlBar.resumeAll();
		}
		ListenControlBar.resumePreShow(this);
		if (!OAPlayControlBar.isClosed()) {
			OAPlayControlBar.resumeAll();
		}
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean retVal = true;
        // Only the first Back press is handled, and repeats from a held key fall straight to
        // super. Each branch that returns true consumes the key, so one press closes one layer:
        // the board first, then the PlayControlBar bar, then the local bar, then the
        // official-account bar.
        if ((keyCode == event.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	if(PlayControlBar.isControllerBoardOpen()) {
        		PlayControlBar.closeControllerBoard();
        		return retVal;
        	}
        	if (PlayControlBar.isControlBarOpen()) {
        		PlayControlBar.hideControlBar();
        		return retVal;
        	}
        	// the cifs and listen bars are collapsed, but the key still goes on
        	if (CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
        		CifsPlayCtrlBar.showPopBtn();
        	}
        	if (LocalMediaPlayCtrlBar.isControlBarOpen()) {
				LocalMediaPlayCtrlBar.hideControlBar();
				return retVal;
			}
        	if (ListenControlBar.currentShowState != ListenControlBar.ListenPlayCtrlbarState.CLOSE) {
				ListenControlBar.hideControlBar();
			}
        	if (OAPlayControlBar.isControlBarOpen()) {
				OAPlayControlBar.hideControlBar();
				return retVal;
			}
        }
        // Reached when no bar consumed the key or the key is not a first Back press, so the
        // activity then behaves as normal.
        retVal = super.onKeyDown(keyCode, event);
        return retVal;
    }
}
