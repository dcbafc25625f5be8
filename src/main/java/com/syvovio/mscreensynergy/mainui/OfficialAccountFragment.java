/*
 * Hosts the official-account screen: four tabs (all, news, movie, other), each backed by a child
 * fragment created on first use and shown inside R.id.content. setChioceItem is the single path
 * for switching: it greys every tab label, hides every existing child in one transaction, then
 * colours the chosen label red and adds or shows the chosen fragment under a fixed tag. Those tags
 * let onCreate recover the children from the FragmentManager after recreation, so a restored
 * screen reuses them instead of adding duplicates. The host also forwards refresh calls, comment
 * counts and scroll-to-top requests to whichever children exist, and reacts to visibility changes
 * in setUserVisibleHint.
 */
package com.syvovio.mscreensynergy.mainui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountListFragment;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.fragment.AllOfficialAccountFragment;
import com.syvovio.mscreensynergy.officialaccount.fragment.MovieOfficialAccountFragment;
import com.syvovio.mscreensynergy.officialaccount.fragment.NewsOfficialAccountFragment;
import com.syvovio.mscreensynergy.officialaccount.fragment.OtherOfficialAccountFragment;

import java.util.List;

/**
 * 公众号
 *
 */
public class OfficialAccountFragment extends Fragment implements View.OnClickListener {
    public static final int DETAILDATA = 1;

    // Fragment对象
    private AllOfficialAccountFragment allFrg;
    /**
     * All four stay null until first selected or restored by tag in onCreate; every method checks
     * them before use.
     */
    private MovieOfficialAccountFragment movieFrg;
    private NewsOfficialAccountFragment newsFrg;
    private OtherOfficialAccountFragment otherFrg;
    // 灰色
    private int gray = 0xFF666666;
    // 红色
    private int red = 0xFFE73939;
    private RelativeLayout all_layout, movie_layout, news_layout, other_layout;
    private TextView all_text, news_text, movie_text, other_text;
    /**
     * Set in onCreate and used for every tab transaction; it must exist before onCreateView calls
     * setChioceItem.
     */
    FragmentManager fManager;
    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Obtained before the restore step, which looks up the same tags setChioceItem assigns; on
        // a fresh start the fields stay null.
        fManager=getFragmentManager();
        if (savedInstanceState!=null){
            allFrg= (AllOfficialAccountFragment) fManager.findFragmentByTag("allFrg");
            movieFrg= (MovieOfficialAccountFragment) fManager.findFragmentByTag("movieFrg");
            newsFrg= (NewsOfficialAccountFragment)fManager.findFragmentByTag("newsFrg");
            otherFrg= (OtherOfficialAccountFragment)fManager.findFragmentByTag("otherFrg");
            Log.v("LH","allFrg: "+allFrg+"    movieFrg: "+
                    movieFrg+"    newsFrg: "+newsFrg+"    otherFrg: "+otherFrg);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View findview = inflater.inflate(R.layout.officialaccount_main, container, false);

        all_layout = (RelativeLayout) findview.findViewById(R.id.all_layout);
        movie_layout = (RelativeLayout) findview.findViewById(R.id.movie_layout);
        news_layout = (RelativeLayout) findview.findViewById(R.id.news_layout);
        other_layout = (RelativeLayout) findview.findViewById(R.id.other_layout);
        all_text = (TextView) findview.findViewById(R.id.all_text);
        other_text = (TextView) findview.findViewById(R.id.other_text);
        news_text = (TextView) findview.findViewById(R.id.news_text);
        movie_text = (TextView) findview.findViewById(R.id.movie_text);
        all_layout.setOnClickListener(this);
        movie_layout.setOnClickListener(this);
        news_layout.setOnClickListener(this);
        other_layout.setOnClickListener(this);
        // Selects the all tab each time the view is created; with restored children it shows the
        // existing one rather than adding another.
        setChioceItem(0);
        return findview;
    }

    @Override
    public void onClick(View v) {
        // Indexes are all 0, news 1, movie 2, other 3, which differs from the order the fragment
        // fields are declared in.
        switch (v.getId()) {
            case R.id.all_layout:
                setChioceItem(0);
                break;
            case R.id.news_layout:
                setChioceItem(1);
                break;
            case R.id.movie_layout:
                setChioceItem(2);
                break;
            case R.id.other_layout:
                setChioceItem(3);
                break;

            default:
                break;
        }

    }

    public void setChioceItem(int index) {
        // One transaction does the hide and the add or show, so the switch lands as a single step.
        // An index outside 0 to 3 leaves every label grey and every child hidden.
        FragmentTransaction transaction = fManager.beginTransaction();
        clearChioce();
        hideFragments(transaction);
        switch (index) {
            case 0:
                all_text.setTextColor(red);
                // The first visit adds the page under the tag onCreate looks up later; later
                // visits only show it, keeping its state.
                if (allFrg == null) {
                    Log.d("LH","new全部");
                    allFrg = new AllOfficialAccountFragment();
                    transaction.add(R.id.content, allFrg,"allFrg");
                } else {
                    transaction.show(allFrg);
                }
                break;
            case 1:
                news_text.setTextColor(red);
                if (newsFrg == null) {
                    Log.d("LH","new新闻页");
                    newsFrg = new NewsOfficialAccountFragment();
                    transaction.add(R.id.content, newsFrg,"newsFrg");
                } else {
                    transaction.show(newsFrg);
                }
                break;
            case 2:
                movie_text.setTextColor(red);
                if (movieFrg == null) {
                    Log.d("LH","new影视页");
                    movieFrg = new MovieOfficialAccountFragment();
                    transaction.add(R.id.content, movieFrg,"movieFrg");
                } else {
                    transaction.show(movieFrg);
                }
                break;
            case 3:
                other_text.setTextColor(red);
                if (otherFrg == null) {
                    Log.d("LH","new生活服务业");
                    otherFrg = new OtherOfficialAccountFragment();
                    transaction.add(R.id.content, otherFrg,"otherFrg");
                } else {
                    transaction.show(otherFrg);
                }
                break;

        }
        // Each switch becomes a back-stack entry, so Back undoes tab switches one at a time;
        // commitAllowingStateLoss lets the commit run even after state has been saved, though that
        // change is then not kept in the saved state.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Hides every existing child, including the one about to be shown; the later show in the
        // same transaction makes it visible again.
        if (allFrg != null) {
            transaction.hide(allFrg);
        }
        if (movieFrg != null) {
            transaction.hide(movieFrg);
        }
        if (newsFrg != null) {
            transaction.hide(newsFrg);
        }
        if (otherFrg != null) {
            transaction.hide(otherFrg);
        }
    }

    public void clearChioce() {
        all_text.setTextColor(gray);
        news_text.setTextColor(gray);
        movie_text.setTextColor(gray);
        other_text.setTextColor(gray);
    }

    //当fragment 可见或不可见时候...
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May run before any child exists, so everything is gated on allFrg; while allFrg is null
        // nothing happens, even for the other tabs.
        super.setUserVisibleHint(isVisibleToUser);
        if (allFrg != null) {
            // Data is reloaded only when visible and the all page reports itself prepared.
            if (getUserVisibleHint() && allFrg.isPrepared()) {
                allFrg.fillData();
            }
            // setNoBlogImgGone runs when the screen is hidden, or when it is visible with a
            // non-empty subscription list; visible with a null or empty list leaves the image as
            // it is.
            if (getUserVisibleHint()) {
                // 订阅列表不为空
                if (OfficialAccountListFragment.mySublist != null && OfficialAccountListFragment.mySublist.size() > 0)  {
                    allFrg.setNoBlogImgGone();
                }
            } else {
                allFrg.setNoBlogImgGone();
            }
            // Each existing page scrolls back to the top on both showing and hiding.
            allFrg.setPageTop();
            if (movieFrg != null) {
                movieFrg.setPageTop();
            }
            if (newsFrg != null) {
                newsFrg.setPageTop();
            }
            if (otherFrg != null) {
                otherFrg.setPageTop();
            }
        }
    }

    /**
     * 刷新各个公众号的Fragment
     */
    public void refreshFragent() {
        // Reloads every page that exists, whichever one is visible.
        if (allFrg != null) {
            allFrg.fillData();
        }
        if (movieFrg != null) {
            movieFrg.fillData();
        }
        if (newsFrg != null) {
            newsFrg.fillData();
        }
        if (otherFrg != null) {
            otherFrg.fillData();
        }
    }

    /**
     * 刷新评论数
     */
    public void updateCommentNum(List<ResCommentNumInfo> info) {
        // A null list is ignored; only the all, movie and news pages receive the counts.
        if (info != null) {
            if (allFrg != null) {
                allFrg.refreshCommentNum(info);
            }
            if (movieFrg != null) {
                movieFrg.refreshCommentNum(info);
            }
            if (newsFrg != null) {
                newsFrg.refreshCommentNum(info);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("js", "大的fragemnt:requestCode:" + requestCode + "resultCode:" + resultCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("LH","onSaveInstanceState"+outState);
        super.onSaveInstanceState(outState);
    }
}
