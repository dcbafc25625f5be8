/*
 * Builds each row of the drag-sortable module list. Every row gets one check box per entry of its
 * ShowModuleItem plus thin divider lines, and these are rebuilt from scratch on every bind.
 * Toggling a box writes the new state straight back into the shared module list, which the
 * settings screen later serializes. Rows of the request_broadcast type act as a foldable group:
 * the "在线影视" entry is the fold switch, the adapter-wide ifClose flag decides whether the other
 * entries show, and unchecking is refused when no other box would stay checked.
 */
package com.syvovio.mscreensynergy.mainpagedesign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdapter extends ArrayAdapter<ShowModuleItem> {
	private LayoutInflater mInflater;
	private Drawable unfoldDw;
	private Drawable foldDw;
	private LinearLayout.LayoutParams params;
	/**
	 * Shared by all rows. True shows the request group's sub-entries and false hides them; only
	 * the fold switch's listener changes it, so the fold state survives scrolling and row reuse.
	 */
	private boolean ifClose = true;
	private int checkHeght_45;
	private int marginLeft_70;
	private int marginLeft_15;
	private int width_10;
	private int width_16;
	private int smallversionPadding_35;
	private int systemVersion = 0;

	/**
	 * This is the same list object given to the super constructor, so the listeners writing into
	 * it and ArrayAdapter's remove and insert all act on one list.
	 */
	private List<ShowModuleItem> modules = new ArrayList<ShowModuleItem>();
	private Context mContext;

	public ModuleAdapter(Context context, List<ShowModuleItem> modules) {
		// ArrayAdapter inflates this row layout and puts the item's toString (its type) into
		// drag_handle; getView clears that text afterwards.
		super(context, R.layout.congfig_main_part_item, R.id.drag_handle,
				modules);
		this.modules = modules;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initParams(context.getResources());
	}

	private void initParams(Resources rs) {
		marginLeft_15 = (int) rs
				.getDimension(R.dimen.direct_classify_item_rirht_marginleft);
		marginLeft_70 = (int) rs
				.getDimension(R.dimen.mirrortool_bg_height);
		width_10 = (int) rs
				.getDimension(R.dimen.direct_programlist_iitem_divideline_marginleft);
		width_16 = (int) rs.getDimension(R.dimen.blogdetail_margin_32);
		checkHeght_45 = (int) rs
				.getDimension(R.dimen.vdetail_push_btn_height);
		smallversionPadding_35 = (int) rs
				.getDimension(R.dimen.direct_recommend_programme_top);
		unfoldDw = rs.getDrawable(R.drawable.config_above);
		foldDw = rs.getDrawable(R.drawable.config_below);
		// Bounds must be set here because setCompoundDrawables draws with the bounds already on
		// the drawable instead of its intrinsic size.
		unfoldDw.setBounds(0, 0, width_16,
				width_10);
		foldDw.setBounds(0, 0, width_16,
				width_10);
		// Each divider is 1 pixel high with a top margin of one check-box height, so consecutive
		// lines in divide_layout are spaced one row apart.
		params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		params.setMargins(0, checkHeght_45, 0, 0);
		systemVersion = Build.VERSION.SDK_INT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The returned view differs from convertView only when ArrayAdapter has just inflated it.
		// The holder is therefore created once per inflated row and is read back from the tag on
		// reuse.
		if (v != convertView && v != null) {
			ViewHolder holder = new ViewHolder();
			holder.layout = (LinearLayout) v.findViewById(R.id.group);
			holder.dragVew = (TextView) v.findViewById(R.id.drag_handle);
			holder.divide_layout = (LinearLayout) v
					.findViewById(R.id.divideline_layout);
			v.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) v.getTag();
		final ShowModuleItem item = getItem(position);
		holder.dragVew.setText("");
		
		// Recycled rows still hold the previous item's boxes and lines. Clearing both keeps child
		// i of layout equal to entry i, which the listeners rely on.
		holder.layout.removeAllViewsInLayout();
		holder.divide_layout.removeAllViewsInLayout();
		int size = item.list.size();
		View divideline = null;
		for (int i = 0; i < size; i++) {
			// 分割线设置，最后一个不织入分割线
			if (i != size - 1) {
				divideline = mInflater.inflate(
						R.layout.config_divideline, null, false);
				divideline.setLayoutParams(params);
				holder.divide_layout.addView(divideline);
			} else {
				divideline = null;
			}
			final CheckBox check = (CheckBox) mInflater.inflate(
					R.layout.config_checkbox, null, false);
			// The view id doubles as the entry index that the listeners use to find the model
			// entry.
			check.setId(i);
			check.setText(item.list.get(i).ifCheckedtext);
			if (item.list.get(i).ifChecked) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			// This is the default write-back listener; the request and special-label branches
			// below replace it.
			check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int index =  buttonView.getId();
					modules.get(position).list.get(index).ifChecked = isChecked;
				}
			});
			// 是否折叠
			if (item.type.equals(ModuleDragSort.type_request)) {
				if (!item.list.get(i).ifCheckedtext.equals("在线影视")) {
					// For these entries, a later padding call further down overwrites this one.
					check.setPadding(marginLeft_15, 0, 0, 0);
					if (ifClose) {
						check.setVisibility(View.VISIBLE);
						if(divideline!=null)
							divideline.setVisibility(View.VISIBLE);
					} else {
						check.setVisibility(View.GONE);
						if(divideline!=null)
							divideline.setVisibility(View.GONE);
					}
					check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 至少保留一个选中项
							int num = 0;
							// The count runs after this box has already changed, and child 0 is
							// not counted. If none stay checked, the box is forced back on; that
							// re-enters this listener with num 1 and stores true.
							for (int i = 1; i < holder.layout.getChildCount(); i++) {
								CheckBox cb = (CheckBox) holder.layout.getChildAt(i);
								if (cb.isChecked())
									num++;
							}
							if (num > 0) {
								modules.get(position).list.get(buttonView.getId()).ifChecked =isChecked;
							} else {
								check.setChecked(true);
								ChToast.makeTextAtMiddleScreen(mContext,
										mContext.getString(R.string.notice_keep_one_selected), Toast.LENGTH_SHORT);
							}
						}
					});
				} else {
					if (ifClose) {
						// setChecked still runs the write-back listener set above whenever the
						// state changes, so this entry's model flag ends up equal to ifClose.
						check.setChecked(true);
						check.setCompoundDrawables(null, null, foldDw, null);
						if(divideline!=null)
							divideline.setVisibility(View.VISIBLE);
					} else {
						check.setChecked(false);
						check.setCompoundDrawables(null, null, unfoldDw, null);
						if(divideline!=null)
							divideline.setVisibility(View.GONE);
					}
					// This padding stays, because the label branch below changes padding only for
					// "直播分类" and "常看频道".
					check.setPadding(0, 0, checkHeght_45, 0);
					check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							int ifVisible = View.GONE;
							if (isChecked) {
								ifVisible = View.VISIBLE;
								check.setCompoundDrawables(null, null, foldDw,
										null);
								ifClose = true;
							} else {
								ifClose = false;
								ifVisible = View.GONE;
								check.setCompoundDrawables(null, null, unfoldDw,
										null);
							}
							int childcount = holder.layout.getChildCount();
							// Child 0 is left as it is. Divider i-1 is shown or hidden together
							// with box i.
							for (int i = 1; i < childcount; i++) {
								holder.layout.getChildAt(i).setVisibility(
										ifVisible);
								holder.divide_layout.getChildAt(i-1).setVisibility(ifVisible);
							}
						}
					});
				}
			}
			if ((item.list.get(i).ifCheckedtext.equals("直播分类") || item.list
					.get(i).ifCheckedtext.equals("常看频道"))
					|| item.list.get(i).ifCheckedtext.equals("在线影视")) {
				if (item.list.get(i).ifCheckedtext.equals("直播分类")
						|| item.list.get(i).ifCheckedtext.equals("常看频道")) {
					// These two labels have no listener, so their clicks never reach the model,
					// and their check mark is replaced by checked_drawable_none.
					check.setOnCheckedChangeListener(null);
					// Above API 16 the marginLeft_15 padding is used; on 16 and below,
					// smallversionPadding_35 is used instead.
					if (systemVersion > Build.VERSION_CODES.JELLY_BEAN) {
						check.setPadding(marginLeft_15, 0, 0, 0);
					} else {
						check.setPadding(smallversionPadding_35, 0, 0, 0);
					}
					check.setButtonDrawable(R.drawable.checked_drawable_none);
				}
			} else {
				// 距离左边设置
				if (systemVersion > Build.VERSION_CODES.JELLY_BEAN) {
					check.setPadding(marginLeft_15, 0, 0, 0);
				} else {
					check.setPadding(smallversionPadding_35, 0, 0, 0);
				}
				//自定义checkbox按钮
				check.setButtonDrawable(R.drawable.checked_drawable);
			}
			// 设置高度
			check.setHeight(checkHeght_45);
			holder.layout.addView(check);
		}
		return v;
	}

	/**
	 * Caches the row's check-box container, title view and divider container, and is stored as the
	 * row view's tag.
	 */
	private class ViewHolder {
		public LinearLayout layout;
		public TextView dragVew;
		public LinearLayout divide_layout;
	}
}
