/*
 * Shows one catalog. It reads a catalog ID and label from the launching Intent, shows the label as
 * the title, and wires the return, take-away, search and menu buttons. It then places a
 * OneCatalogFragment for that ID into the container. onCreate starts a usage timer through
 * ReportInfo, and finish reports the elapsed time, so exits that go through finish are counted;
 * the title and return buttons are two of these.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;

public class OneCatalogActivity extends ChFragmentActivity {
	
	private LinearLayout layoutWaitingMirror;
	private OneCatalogFragment ocFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private TextView typeNameTextView = null;
	private String catalogID = null;
	private String catalogName = null;
	
	private ImageButton takeAwayBtn = null;
	private ImageButton searchBtn = null;
	private ImageButton returnBtn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_onecatalog_activity);
		
		// initUI must run after setContentView because its findViewById lookups need the inflated
		// layout.
		initUI();
		ReportInfo.setStartTime();
	}

	private void initUI(){
		fragmentManager = getSupportFragmentManager();
		// The transaction starts here but is committed only at the end, after the fragment has its
		// category set.
		fragmentTransaction = fragmentManager.beginTransaction();
		
		Intent intent = getIntent();
		
		// If an extra is missing, getStringExtra returns null, which leaves catalogID or
		// catalogName null, and the fragment then receives a null ID.
		try {
			catalogID = intent.getStringExtra("catalogID");
			catalogName = intent.getStringExtra("label");
		} catch (Exception e) {
			// do nothing
		}
		typeNameTextView = (TextView)findViewById(R.id.typeNameTextView);
		typeNameTextView.setText(catalogName);
		// Tapping the title closes the screen, just like returnBtn.
		typeNameTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		returnBtn = (ImageButton)findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		layoutWaitingMirror = (LinearLayout)findViewById(R.id.waitingMirror_Layout);
		takeAwayBtn = (ImageButton)findViewById(R.id.takeAwayImageBtn);
		takeAwayBtn.setOnClickListener(new TakeAwayOnClickListener(this));

		searchBtn = (ImageButton)findViewById(R.id.searchImageBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OneCatalogActivity.this, SearchUIManager.class);
				startActivity(intent);
			}
		});
		
		ImageButton menuBtn = (ImageButton) findViewById(R.id.menu);
		menuBtn.setOnClickListener(new MenuOnClickListener(this));
		
		ocFragment = new OneCatalogFragment();
		ocFragment.setCategoryId(catalogID,ocFragment);
		
		// replace removes any fragment already in the container, and commit schedules the change
		// rather than applying it at once.
		fragmentTransaction.replace(R.id.container, ocFragment);
		fragmentTransaction.commit();
	}
	@Override
	public void finish() {
		// Reported before super.finish, pairing with the setStartTime call in onCreate.
		ReportInfo.ReportSubClassUsedTime("点播");
		super.finish();
	}
}
