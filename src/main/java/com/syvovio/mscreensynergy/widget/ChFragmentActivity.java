/*
 * FragmentActivity twin of ChActivity. It claims ChActivity.topInstance when none is set, starts a
 * HomeWatcher that hides the play control bars on Home, and on resume passes itself to the DTV
 * updater and PlayControlBar and restores the bars. Back goes through hideControlBar, which closes
 * at most one bar per press but never consumes the key. onStop halts the DTV updater.
 */
package com.syvovio.mscreensynergy.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.update.dtv.DtvUpdate;

public class ChFragmentActivity extends FragmentActivity {

	private HomeWatcher mHomeWatcher;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Shares the static slot with ChActivity, so the first activity of either kind that is
		// created owns it until it is destroyed.
		if (ChActivity.topInstance == null) {
			ChActivity.topInstance = this;
		}
		
		mHomeWatcher = new HomeWatcher(this);
    	mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {  
  
            @Override  
            public void onHomePressed() {  
            	Log.i("KS","FActivity press Home");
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
	    // Clears the slot only when this instance owns it, so destroying a later activity does not
	    // erase the first one's reference.
	    if (ChActivity.topInstance == this) {
	    	ChActivity.topInstance = null;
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
        DtvUpdate.getInstance().setDtvUpdateContext(this);
        PlayControlBar.aContext = this;
        if (!PlayControlBar.isClosed()) {
			PlayControlBar.resumeAll();
		}
		CifsPlayCtrlBar.resumePreShow(this);
		if (!LocalMediaPlayCtrlBar.isClosed()) {
			LocalMediaPlayCtrlBar.resumeAll();
		}
		if (!OAPlayControlBar.isClosed()) {
			OAPlayControlBar.resumeAll();
		}
		// Unlike in ChActivity, the Listen bar is restored last, after the official-account bar.
		ListenControlBar.resumePreShow(this);
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == event.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The result of hideControlBar is ignored, so super still handles Back even after a
            // bar was closed.
            hideControlBar();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Closes the first open item in this order: controller board, PlayControlBar bar,
     * official-account bar, Cifs bar, local bar, Listen bar. Returns true only when the board or
     * the PlayControlBar, official-account or local bar was hidden. Example: with only the Cifs
     * bar showing, it calls showPopBtn and returns false.
     */
    protected boolean hideControlBar() {
        boolean retVal = true;
    	if(PlayControlBar.isControllerBoardOpen()) {
    		PlayControlBar.closeControllerBoard();
    	} else if (PlayControlBar.isControlBarOpen()) {
    		PlayControlBar.hideControlBar();
    	} else if (OAPlayControlBar.isControlBarOpen()) {
    		OAPlayControlBar.hideControlBar();
    	} else if (CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
    		CifsPlayCtrlBar.showPopBtn();
    		retVal = false;
    	} else if (LocalMediaPlayCtrlBar.isControlBarOpen()) {
			LocalMediaPlayCtrlBar.hideControlBar();
		} else if (ListenControlBar.currentShowState != ListenControlBar.ListenPlayCtrlbarState.CLOSE) {
			ListenControlBar.hideControlBar();
			retVal = false;
    	} else {
    		retVal = false;
    	}
    	
    	return retVal;
    }
    
    @Override
    protected void onStop() {
    	// The updater is stopped whenever this activity leaves the screen; onResume then only
    	// hands it this activity again.
    	DtvUpdate.getInstance().stop();
    	super.onStop();
    }
}
