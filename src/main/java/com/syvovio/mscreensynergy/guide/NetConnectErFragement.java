/*
 * Shows the network error screen. Retry sends the guide back to network selection through
 * onTurn2SelNet, and next moves on to city selection. The TV callbacks and page-info update do
 * nothing here.
 */
package com.syvovio.mscreensynergy.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvovio.mscreensynergy.R;

public class NetConnectErFragement extends BaseFragment implements View.OnClickListener{
    private Button retryButton;
    private Button doNextButton;
    private Button cancleButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent, the layout is inflated without container layout params.
        View view = inflater.inflate(R.layout.cable_set_error, null);
        retryButton = (Button)view.findViewById(R.id.retry_btn);
        doNextButton = (Button)view.findViewById(R.id.donext_btn);
        retryButton.setOnClickListener(this);
        doNextButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks use pageClickListener, which showPageFragment registers before the transaction
        // commits.
        if(v.getId()==R.id.retry_btn){
            pageClickListener.onTurn2SelNet();
        }else if(v.getId()==R.id.donext_btn){
            pageClickListener.onTurn2CitySelPage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void IPPCallBack(String pagename, String data) {
        
    }

    @Override
    public void onIppDeviceFindService(boolean success) {
        
    }

    @Override
    public void registerPageClickListener(BaseFragment.onPageClickListener apageClick,
            String pageinfo) {
        this.pageClickListener = apageClick;
        this.pageInfoStr = pageinfo;
        
    }
    @Override
    public void updateCurrentPageInfo(String pageName) {
        
    }
}
