/*
 * Toolbar variant that shows its title in its own centered TextView and, when the host is an
 * AppCompatActivity, installs itself as that activity's support action bar with the built-in title
 * and up arrow hidden. The title TextView is created only on the first setTitle call.
 * setNavigationIcon(int) resolves the drawable, sets it, then widens the navigation button it
 * reaches by reflection. A background color is applied at construction only when the layout gave
 * none.
 */
package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.lang.reflect.Field;

public class AppBaseToolBar extends Toolbar {
    private static final String TAG = "AppToolBar";

    private ImageButton mNaviIcon;
    private TextView mTextTitle;

    public AppBaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Builds the title view once; later calls see mTextTitle already set and add nothing, so
     * repeated setTitle calls never stack extra children. Gravity.CENTER in Toolbar.LayoutParams
     * centers it within the bar.
     */
    private void ensureTitle() {
        if (mTextTitle == null) {
            mTextTitle = new TextView(getContext());
            mTextTitle.setText("");
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_title_text_font));
            mTextTitle.setTextColor(getResources().getColor(R.color.app_title_text_color));
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(mTextTitle, lp);
        }
    }

    private void init(AttributeSet attrs) {
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.app_title_bg));
        }
    }

    private void initNavigationIcon() {
        if (mNaviIcon == null) {
            try {
                // Reads the support Toolbar's private navigation button by its field name. If the
                // field is missing or blocked, the exception is only printed and mNaviIcon stays
                // null, so the next icon change tries again.
                Field field = Toolbar.class.getDeclaredField("mNavButtonView");
                field.setAccessible(true);
                mNaviIcon = (ImageButton) field.get(this);
                mNaviIcon.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.app_tool_bar_icon_min_width));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAppNavigationIcon(int drawableId) {
        Drawable drawable = null;
        try {
            // A failed lookup leaves drawable null, and null is still passed on to set the icon.
            drawable = getResources().getDrawable(drawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAppNavigationIcon(drawable);
    }

    private void setAppNavigationIcon(Drawable drawable) {
        Context context = getContext();
        // This color applies to the Toolbar's own title, not to mTextTitle, whose color comes from
        // resources.
        setTitleTextColor(Color.WHITE);
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.setSupportActionBar(this);
            // Goes through the overridden Drawable setter, which calls the base Toolbar directly,
            // so this does not loop back into setAppNavigationIcon.
            setNavigationIcon(drawable);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } else {
            super.setNavigationIcon(drawable);
        }
        initNavigationIcon();
    }

    public void setAppTitle(int resId) {
        mTextTitle.setText(getContext().getString(resId));
    }

    public void setAppTitle(CharSequence title) {
        mTextTitle.setText(title);
    }

    @Override
    public void setNavigationIcon(int resId) {
        setAppNavigationIcon(resId);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
    }

    @Override
    public void setTitle(int resId) {
        // Title setters are redirected to the centered TextView and never call super, so the base
        // Toolbar's own title text is not set through them.
        ensureTitle();
        setAppTitle(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureTitle();
        setAppTitle(title);
    }
}
