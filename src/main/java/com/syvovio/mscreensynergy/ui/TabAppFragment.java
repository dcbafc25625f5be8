/*
 * Shows the current TV's online and installed app lists as two tabbed pages and keeps them filled.
 * Refresh requests come from onStart, from building the pager, from network changes and from TV
 * changes. Each request sends message 67 to the handler, which fetches the TV's IP list and app
 * list on a worker thread and posts each list back to the pages on the handler's thread. Losing
 * the TV or a TV state change instead pushes null lists, which clears the pages. The TV listener
 * is held from onCreate to onDestroy, and the network listener only between onStart and onStop.
 */
package com.syvovio.mscreensynergy.ui;

import android.app.Activity;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.chiq3.data.IppIpInfo;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.ui.adapter.HomePagerAdapter;
import com.syvovio.mscreensynergy.ui.app.AppBaseFragment;
import com.syvovio.mscreensynergy.ui.app.AppInstalledFragment;
import com.syvovio.mscreensynergy.ui.app.AppOnlineFragment;

import java.util.ArrayList;
import java.util.List;

public class TabAppFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index 0 holds the online page and index 1 the installed page, and initTabs relies on this
     * order to pick icons and labels.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(2);
    private IppManager ippManager = IppManager.getInstance();
    /**
     * The no-argument constructor ties this Handler to the Looper of the thread that builds the
     * fragment, so its messages and posted Runnables run there. The same handler is given to both
     * pages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // refresh request
                case 67:
                    // With no current TV nothing is fetched, and the pages keep the lists they
                    // last received.
                    if(ippManager.hasCurrentTv()){
                        // Each request starts a new thread for the two controller queries. The
                        // dispatch methods hand the lists to the pages on the main thread, and quick
                        // repeated requests can overlap.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // The IP list is fetched and handed out before the app list is
                                // requested, so a page can briefly hold a new IP list next to an
                                // older app list.
                                List<IppIpInfo> ipInfos = ippManager.getTvController().getTvIpList();
                                dispatchIpList( ipInfos );
                                List<IppAppInfo> infos = ippManager.getTvController().getAppListFromTv();
                                dispatchAppList( infos );
                            }
                        }.start();
                    }
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so TV events reach the pages even while the
     * fragment is stopped.
     */
    private ITvCallback ippTvListener = new TvEventHandler();
    /**
     * Registered in onStart and removed in onStop. Network changes that happen while the fragment
     * is stopped are covered by the refresh that onStart sends.
     */
    private StateListenerBinder stateListener = new StateListenerBinder();
    @Override
    public String getReportModuleName() {
        return "TabAppFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i( "TabAppFragment", "onAttach()---");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i( "TabAppFragment", "onCreate()---");
        ippManager.addListener(ippTvListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i( "TabAppFragment", "onCreateView()---");
        View view = inflater.inflate( R.layout.fragment_app_main, container, false );
        tabLayout = (TabLayout)view.findViewById(R.id.app_tabs);
        viewPager = (ViewPager)view.findViewById(R.id.app_pager);
        initViewPager();
        initTabs();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i( "TabAppFragment", "onActivityCreated()---");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i( "TabAppFragment", "onDestroyView()---");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i( "TabAppFragment", "onDestroy()---");
        ippManager.removeListener(ippTvListener);
        if(fragments != null){
            // Emptying the list makes the next initViewPager build two new pages and hand them the
            // handler.
            fragments.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start this is the second request, since onCreateView already sent one
        // through initViewPager, so two fetch threads run.
        handler.sendEmptyMessage(67);
        ippManager.addListener(stateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ippManager.removeListener(stateListener);
    }

    private void initTabs(){
        // Must run after initViewPager has set the adapter, because the tabs are made from the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        Log.i("TabAppFragment", "InitTabs()---:" + tabLayout.getTabCount());
        // Both arrays are indexed by tab position, so the adapter must not expose more than two
        // pages.
        int[] ICONS = {R.drawable.app_tab_online_icon,
                R.drawable.app_tab_offline_icon};
        int[] LABELS = {R.string.app_title_online,
                R.string.app_title_installed};
        for(int i=0; i<tabLayout.getTabCount(); i++){
            tabLayout.getTabAt(i).setCustomView(R.layout.app_tab_item);
            ((ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.app_tab_icon))
                    .setImageResource(ICONS[i]);
            ((TextView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.app_tab_name))
                    .setText(LABELS[i]);
        }
        // Marks the custom view of the initially selected tab as selected, so its selected-state
        // look shows before any swipe.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
    }

    private void initViewPager(){
        // The two pages are made once until onDestroy clears fragments; a view made anew keeps
        // them, as the child fragment manager keeps them.
        Log.i("TabAppFragment", "InitViewPager()---size:" + fragments.size());
        if(fragments.isEmpty()){
            AppOnlineFragment onlineFragment = new AppOnlineFragment();
            AppInstalledFragment installedFragment = new AppInstalledFragment();
            onlineFragment.setParentHandler(handler);
            installedFragment.setParentHandler(handler);
            fragments.add(onlineFragment);
            fragments.add(installedFragment);
        }
        // A refresh is sent on every view creation, so the pages are refilled each time the view
        // is rebuilt.
        handler.sendEmptyMessage(67);
        // Keeps both pages created, so neither is torn down while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(20);
        // A new adapter is built for each view, over the same fragments list and the child
        // fragment manager.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("TabAppFragment", "onPageScrollStateChanged()---");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("TabAppFragment", "onPageSelected()---" + position);
            }
        });
    }

    /**
     * A null list is passed through to the pages unchanged. Entries that are not AppBaseFragment
     * are skipped. The pages get the list on the main thread, which alone changes fragments.
     */
    private void dispatchAppList(final List<IppAppInfo> infos){
        handler.post(new Runnable() {
            @Override
            public void run() {
                for(Fragment fragment : fragments){
                    if(fragment instanceof AppBaseFragment){
                        ((AppBaseFragment) fragment).setAppList(infos);
                    }
                }
            }
        });
    }

    private void dispatchIpList(final List<IppIpInfo> infos){
        handler.post(new Runnable() {
            @Override
            public void run() {
                for(Fragment fragment : fragments){
                    if(fragment instanceof AppBaseFragment){
                        ((AppBaseFragment) fragment).setIpList(infos);
                    }
                }
            }
        });
    }

    private class StateListenerBinder extends Binder implements IppManager.NetworkChangeListener{
        @Override
        public void onNetworkChanged(int what, String currentSsid) {
            // A value of 1 is ignored, and any other network change requests a refresh.
            switch (what){
                case 1:
                    break;
                default:
                    handler.sendEmptyMessage(67);
                    break;
            }
        }
    }

    private class TvEventHandler extends ITvCallback.TvCallbackStub {

        @Override
        public void onTvFound( IppTvInfo tv ) {

        }

        @Override
        public void onTvLost( IppTvInfo tv ) {
            // Lists are cleared only when no TV remains current; losing some other TV leaves them
            // as they are.
            if (ippManager.getCurrentTv() == null) {
                dispatchAppList(null);
                dispatchIpList(null);
            }
        }

        @Override
        public void onTvChanged( IppTvInfo tv ) {
            // A new current TV needs fresh lists, so a full refresh is requested.
            handler.sendEmptyMessage(67);
        }

        @Override
        public void onTvStateChanged( IppTvInfo tv ) {
            // Clears both lists at once without fetching again, so a later refresh request is
            // needed to refill them.
            dispatchAppList(null);
            dispatchIpList(null);
        }
    }
}
