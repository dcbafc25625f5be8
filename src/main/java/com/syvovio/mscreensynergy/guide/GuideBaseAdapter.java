/*
 * List adapter for the city picker, working in two modes chosen by setPageInfo's flag. In
 * navigation mode each row shows an arrow on white, and a tap passes that row's sub-list and name
 * to onNextCallback. In selection mode rows are grey with checkboxes; a tap records selectIndex,
 * reports the name through onCitySel and redraws, so only the tapped row is ticked. Rows are
 * recycled through a ViewFolder stored as the view's tag.
 */
package com.syvovio.mscreensynergy.guide;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.CityInfo;

import java.util.List;

public class GuideBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityInfo> infoList;
    private boolean show_flag = true;//false标示已经下级菜单，则显示的是选择配置信息

    /**
     * -1 means no city is selected. setPageInfo clears it, so a new list shows no city ticked.
     */
    private int selectIndex = -1;

    public GuideBaseAdapter(Context context, onSelCityPageListener pageListener) {
        mContext = context;
        this.pageListener = pageListener;
    }

    public void setPageInfo(List<CityInfo> info, boolean flag) {
        infoList = info;
        show_flag = flag;
        selectIndex = -1;
        notifyDataSetChanged();
    }

    public interface onSelCityPageListener {
        public void onNextCallback(List<CityInfo> info, String config);

        public void onCitySel(String city);
    }

    private onSelCityPageListener pageListener;

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setPageInfo is
        // called.
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CityInfo at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewFolder folder = null;
        if (contentView == null || contentView.getTag() == null) {
            folder = new ViewFolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.city_item, parent, false);
            folder.nameTextView = (TextView) contentView.findViewById(R.id.item_name);
            folder.iconImageView = (ImageView) contentView.findViewById(R.id.view);
            contentView.setTag(folder);

        } else folder = (ViewFolder) contentView.getTag();
        folder.nameTextView.setText(infoList.get(position).name);

        if (!show_flag) {
            // #e6dcdcdc is ARGB: a light grey at alpha 0xe6, which is 230 of 255.
            contentView.setBackgroundColor(Color.parseColor("#e6dcdcdc"));
            if (selectIndex == position)
                folder.iconImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_selecten));
            else
                folder.iconImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_unselect));
        } else {
            folder.iconImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_below));
            contentView.setBackgroundColor(Color.WHITE);
        }

        // A fresh listener is set on every bind, so a recycled row always acts on its current
        // position; the list and flag are read at tap time.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (show_flag)
                    pageListener.onNextCallback(infoList.get(position).cityInfos, infoList.get(position).name);
                else {
                    selectIndex = position;
                    pageListener.onCitySel(infoList.get(position).name);

                    notifyDataSetChanged();
                }
            }
        });
        return contentView;
    }

    class ViewFolder {
        TextView nameTextView;
        ImageView iconImageView;
    }
}
