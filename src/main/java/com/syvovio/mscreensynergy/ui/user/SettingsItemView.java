/*
 * A settings row that inflates item_settings into itself, fills its title and subtitle from XML
 * attributes, and makes a tap on the inner layout toggle the check box. The tag, click-listener
 * and checked-change calls are forwarded to inner views: tags live on the check box and clicks go
 * to the inner layout. Because the inner layout holds one click listener, a caller's
 * setOnClickListener replaces the built-in toggle.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

/**
 * Title: SettingsItemView<br/>
 */
public class SettingsItemView extends RelativeLayout {
    private RelativeLayout itemLayout;
    private RelativeLayout contentView;
    private CheckBox checkBox;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs, defStyle, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // With attachToRoot true, inflate returns the root passed in, so contentView is this view
        // itself; the lookups below only work after this call has added the children.
        contentView = ((RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_settings, this, true));
        checkBox = (CheckBox) this.findViewById(R.id.settings_item_check_btn);

        itemLayout = (RelativeLayout) this.findViewById(R.id.settings_item_layout);

        // With no attributes, as from the one-argument constructor, the title and subtitle keep
        // whatever text the layout defines.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, defStyle,
                    defStyleRes);

            // Indices 1 and 0 must follow the order of entries in
            // R.styleable.SettingsItemView: 1 holds the title, 0 the subtitle.
            String mTitleName = array.getString(1);
            String mSubTitleName = array.getString(0);
            // The array must not be read after recycle, so both strings are taken first.
            array.recycle();

            // 设置item标题
            ((TextView) this.findViewById(R.id.settings_item_title_view)).setText(mTitleName);
            // 设置item副标题
            ((TextView) this.findViewById(R.id.settings_item_title_sub_view)).setText(mSubTitleName);
        }

        // Toggling here also fires any listener given to setOnCheckedChangeListener.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * 是否显示复选框
     */
    public void setCheckVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the box's space, so the row's text does not shift.
        checkBox.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    @Override
    public Object getTag() {
        // Because tags are stored on the check box, a checked-change listener can read from the
        // CompoundButton it receives the tag set on this row.
        return checkBox.getTag();
    }

    public void setCheck(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // This replaces the toggle listener set in init, so the row no longer flips the check box
        // on tap.
        itemLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void setTag(Object object) {
        checkBox.setTag(object);
    }
}
