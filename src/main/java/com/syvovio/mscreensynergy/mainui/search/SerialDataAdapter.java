/*
 * Binds search results to list rows, each showing a poster, name, description, cast and category.
 * Tapping a row's poster, details area or description sends that item's seriesId to the TV through
 * LANTvControl, turning the TV on first when its power mode reads 0. The item list lives in a
 * static field, so every adapter instance reads whichever list was given to the most recent
 * constructor.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;

import java.util.List;

/**
 * TV剧集搜索适配器
 */
public class SerialDataAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The constructor assigns the result's own list, not a copy, so later changes to that list
     * show in the rows.
     */
    public static List<SerialDetialResourceInfor> ResouceDetial = null;
    /**
     * Overwritten on every getView call, so it only holds the position bound most recently.
     */
    int pos;

    /**
     * TV剧集适配器构造器
     */
    SerialDataAdapter(Context context, SerialCNTVDataInfo myCNTVDataInfo) {
        inflater = LayoutInflater.from(context);
        ResouceDetial = myCNTVDataInfo.datainfo;
    }

    @Override
    public int getCount() {
        return ResouceDetial.size();
    }

    @Override
    public Object getItem(int position) {
        return ResouceDetial.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The new holder is used only on first inflation. A recycled row uses the holder stored in
        // its tag instead.
        ViewHolder myViewHolder = new ViewHolder();
        final SerialDetialResourceInfor myDetialResourceInfor = ResouceDetial.get(position);
        pos = position;

        if (convertView == null) {

            // here inflater,and set converterView object
            convertView = inflater.inflate(R.layout.search_platform_item, null);
            // getting view object, and inserting data
            myViewHolder.res_poster = (ImageView) convertView.findViewById(R.id.res_poster);
            myViewHolder.res_details_layout = (LinearLayout) convertView.findViewById(R.id.res_details_layout);
            myViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            myViewHolder.description = (TextView) convertView.findViewById(R.id.descrip);
            // Lets a long description scroll inside its own row.
            myViewHolder.description.setMovementMethod(ScrollingMovementMethod.getInstance());
            myViewHolder.description.setScrollbarFadingEnabled(true);
            myViewHolder.cast = (TextView) convertView.findViewById(R.id.cast);
            myViewHolder.keyword = (TextView) convertView.findViewById(R.id.keyword);

            // 设置converview
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }
        // 分别设置控件的属性
        myViewHolder.res_poster.setImageBitmap(myDetialResourceInfor.picurl);// 设置图片
        myViewHolder.name.setText(myDetialResourceInfor.name);// 设置节目名称
        myViewHolder.description.setText(myDetialResourceInfor.desc);// 设置描述
        myViewHolder.cast.setText("主演:" + myDetialResourceInfor.leadingrole);// 设置主演
        myViewHolder.keyword.setText("类型:" + myDetialResourceInfor.classType); // 设置类型

        // Listeners are set again on each bind, so they capture the item now shown, not the one
        // the row first displayed.
        myViewHolder.res_poster.setOnClickListener(new View.OnClickListener() {

            // 发送节目详情到电视
            @Override
            public void onClick(View v) {
                String programSeriesId = myDetialResourceInfor.seriesId;
                System.out.println("========id是：" + programSeriesId);
                // openTv runs on the main thread before the send thread starts. The send runs on a
                // new thread for each tap, with an empty second argument.
                if(LANTvControl.getTvPowerMode()==0){
                    LANTvControl.openTv();
                }
                new Thread() {
                    public void run(){
                        LANTvControl.sendiCNTVDetails(programSeriesId,"");
                    }
                }.start();
            }
        });

        // 添加更多的监听
        myViewHolder.res_details_layout.setOnClickListener(new View.OnClickListener() {
            // 发送节目详情到电视
            @Override
            public void onClick(View v) {
                String programSeriesId = myDetialResourceInfor.seriesId;
                System.out.println("========id是：" + programSeriesId);
                if(LANTvControl.getTvPowerMode()==0){
                    LANTvControl.openTv();
                }
                new Thread() {
                    public void run(){
                        LANTvControl.sendiCNTVDetails(programSeriesId,"");
                    }
                }.start();
            }
        });
        // 添加更多的监听
        myViewHolder.description.setOnClickListener(new View.OnClickListener() {
            // 发送节目详情到电视
            @Override
            public void onClick(View v) {
                String programSeriesId = myDetialResourceInfor.seriesId;
                System.out.println("========id是：" + programSeriesId);
                if(LANTvControl.getTvPowerMode()==0){
                    LANTvControl.openTv();
                }
                new Thread() {
                    public void run(){
                        LANTvControl.sendiCNTVDetails(programSeriesId,"");
                    }
                }.start();
            }
        });
        return convertView;
    }

    // 自定义各控件，ViewHolder实现，方便移动或者添加新成员
    class ViewHolder {
        public ImageView res_poster;
        public LinearLayout res_details_layout;
        public TextView name;
        public TextView description;
        public TextView cast;
        public TextView keyword;
    }

}
