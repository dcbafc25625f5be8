/*
 * Runs the TV search screen: an edit text drives a two-page pager with hot words and history on
 * page 0 and results on page 1, with swiping turned off. Typing runs a suggestion search, the
 * keyboard's search action runs a saved search after a delay, and emptying the box returns to page
 * 0. search is the shared entry point: it syncs the edit text, switches pages, asks the result
 * fragment to search and, when asked, stores the query and refreshes the history page. A global
 * layout listener on the root view drops the edit focus once the keyboard hides, and is removed
 * when the activity finishes.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.view.NoScrollViewPager;
import com.syvovio.mscreensynergy.view.SwipeDirection;

/**
 * Implements the layout listener itself, so setupPager can register this instance and onStop can
 * remove the same one.
 */
public class SearchActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    @Bind(R.id.et_tv_search)
    EditText editText;
    @Bind(R.id.container)
    NoScrollViewPager mViewPager;
    @Bind(R.id.tv_search_cancel_im)
    View clearBtn;

    private SearchPagerAdapter pagerAdapter;

    View rootView;
    /**
     * onGlobalLayout compares the current text with this value and drops focus only when the two
     * differ.
     */
    String lastQuery;
    /**
     * Both fragments are recovered or created in setupPager and served by SearchPagerAdapter, so
     * they are null until onCreate has run it.
     */
    public SearchResultFragment resultFragment;
    public SearchHotHistoryFragment hotHistoryFragment;

    private void showAnchoredToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        // The offsets are in pixels, which places the toast just under the search box; for
        // example, a 120 px box puts it 170 px from the top.
        toast.setGravity(Gravity.TOP, 0, 50 + editText.getHeight());
        toast.show();
    }

    // The keyboard counts as shown when the visible frame is more than 100dp above the view's bottom.
    private boolean isKeyboardVisible(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // For example, at density 3 the limit is 300 px: a view bottom of 1920 and a visible
        // bottom of 1100 give 820, so the keyboard counts as shown.
        int heightDiff = view.getBottom() - r.bottom;
        return heightDiff > 100f * metrics.density;
    }

    // The tag FragmentPagerAdapter gives the fragment it adds for a page.
    private String pageTag(int position) {
        return "android:switcher:" + mViewPager.getId() + ":" + position;
    }

    /**
     * Needs rootView, so it must run after onCreate sets it. After recreation the FragmentManager
     * already holds the pages under their switcher tags and the pager reuses those, so the fields
     * take those instances; otherwise they would point at new fragments that are never attached.
     */
    private void setupPager() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        FragmentManager fm = getSupportFragmentManager();
        resultFragment = (SearchResultFragment) fm.findFragmentByTag(pageTag(1));
        if (resultFragment == null)
            resultFragment = new SearchResultFragment();
        hotHistoryFragment = (SearchHotHistoryFragment) fm.findFragmentByTag(pageTag(0));
        if (hotHistoryFragment == null)
            hotHistoryFragment = new SearchHotHistoryFragment();

        // With swiping off, pages change only through the setCurrentItem calls in the listeners
        // and in search.
        mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        mViewPager.setAdapter(pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager()));
        mViewPager.canScrollHorizontally(0);
    }

    /**
     * The listener bodies use resultFragment and mViewPager, which setupPager sets right after
     * this call in onCreate.
     */
    private void bindListeners() {
        editText.requestFocus();
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which sets the button to GONE.
                // The following lines then set it to INVISIBLE, clear the results and show page 0.
                editText.setText("");
                clearBtn.setVisibility(View.INVISIBLE);
                resultFragment.clearResults(true);
                mViewPager.setCurrentItem(0);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String text = v.getText().toString();
                    // Blank or whitespace-only input shows a toast under the box and consumes the
                    // action without searching.
                    if (text.trim().length() == 0) {
                        showAnchoredToast(R.string.search_empty_word);
                        return true;
                    }
                    // The text is captured when the action fires. The search runs 500 ms later,
                    // without suggestions and with saving, while the edit focus is cleared at
                    // once.
                    CHiQApplication.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            search(text, false, true);
                        }
                    }, 500);
                    clearEditFocus();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text runs a suggestion search that is not saved. The untrimmed text is
                // passed on, and search trims it.
                String query = s.toString().trim();
                if (query.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    search(s.toString(), true, false);
                } else {
                    // Blank text leaves the result page only when that page is showing, and clears
                    // its results first.
                    if (mViewPager.getCurrentItem() == 1) {
                        resultFragment.clearResults(true);
                        mViewPager.setCurrentItem(0);
                    }
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, and in that case there is
        // no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The parent is made focusable, also in touch mode, so it can hold the focus instead of the
     * edit text.
     */
    public void clearEditFocus() {
        if (editText != null) {
            editText.clearFocus();
            View root = (View) editText.getParent();
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
        }
    }

    /**
     * Returns at once on a null query. For example, a call with "news" while the box holds "ne"
     * sets the text, which fires afterTextChanged and runs search("news", true, false) inside it.
     * That inner call finds the text already equal and does not set it again, and the outer call
     * then carries on with its own flags.
     */
    public void search(String query, boolean showSuggestion, boolean needSave) {
        if (query == null)
            return;

        if (editText.getText() == null || !query.equals(editText.getText().toString())) {
            editText.setText(query);
            editText.setSelection(editText.length());
        }

        // Moving from page 0 to the results page starts from cleared results; when page 1 is
        // already showing, nothing is cleared here.
        if (mViewPager.getCurrentItem() == 0) {
            resultFragment.clearResults(true);
            mViewPager.setCurrentItem(1);
        }
        // The query is trimmed only after the text sync, so the box keeps the user's spacing while
        // the fragment and the history get the trimmed query.
        query = query.trim();
        resultFragment.search(query, showSuggestion);
        // A full search hides the keyboard; a suggestion search leaves it open for more typing.
        if (!showSuggestion)
            hideKeyboard();

        // Saving stamps the query with the current time, stores it, and reloads the whole stored
        // history into the hot/history page.
        if (needSave) {
            VodSearchHistoryData data = new VodSearchHistoryData().init(query,System.currentTimeMillis());
            VodSearchHistoryData.insertData(SearchActivity.this,data);
            hotHistoryFragment.showHistory(VodSearchHistoryData.getDatas(SearchActivity.this));
        }
    }

    /**
     * The generated binder also wires this method to the cancel text through a debounced click
     * listener.
     */
    @OnClick(R.id.tv_search_results_cancel_text)
    public void onCancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        rootView = editText.getRootView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bindListeners();
        setupPager();
    }

    // Drops the edit focus once the soft keyboard has been hidden.
    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the window. It acts only when the keyboard is hidden and
        // the text is non-empty and differs from lastQuery.
        if (rootView != null && editText != null && !isKeyboardVisible(rootView)) {
            String text = editText.getText().toString();
            if (!TextUtils.equals(text, lastQuery) && text.length() > 0) {
                clearEditFocus();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed only when the activity is finishing; a plain stop keeps it
        // registered. removeOnGlobalLayoutListener exists only from Jelly Bean on, so older
        // versions use removeGlobalOnLayoutListener.
        if (isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            else
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Returns the two fragments held by the activity instead of creating new ones, so whenever
     * getItem is used the pages and the fields refer to the same instances.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return hotHistoryFragment;
                case 1:
                    return resultFragment;
                // Any position other than 0 or 1 falls back to the hot/history page, although
                // getCount limits the pager to positions 0 and 1.
                default:
                    return hotHistoryFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
            }
            return null;
        }
    }
}
