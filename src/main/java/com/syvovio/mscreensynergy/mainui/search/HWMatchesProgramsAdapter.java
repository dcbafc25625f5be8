/*
 * Shows search matches of TV channels and programmes as list rows. setListItems swaps in the
 * backing list. getView reuses rows through ViewHolder, writes the channel name plus the current
 * and next programme names and times, and paints the matched text red. It picks the play icon by
 * comparing the channel index with Config.netChannelStartIndex, and shows a reminder icon when the
 * next programme starts within alertPreMinites. Cover and logo come from the item's bitmap fields,
 * which SearchAsyncTask fills later before calling notifyDataSetChanged, so rows redraw with their
 * images.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HWMatchesProgramsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shown in place of the cover whenever an item's channelCover is null.
	 */
	private Drawable defaudCover = null;
    /**
     * Threshold in minutes used by isPrePlay.
     */
    private int alertPreMinites=5;//此处默认提前5分钟提醒
    private List<HWMatchesProgramsItem> mItems = new ArrayList<HWMatchesProgramsItem>();
    
	public HWMatchesProgramsAdapter(Context ctext){
		this.context = ctext;
		defaudCover = context.getResources().getDrawable(R.drawable.defaud_cover);
	}

    public void setListItems(ArrayList<HWMatchesProgramsItem> lit) {

        // Keeps the caller's list itself, so bitmaps written into its items later show up after
        // notifyDataSetChanged.
        mItems = lit;
    }
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the HWMatchesProgramsItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated once and its views are cached in the holder via setTag; a recycled
		// row gets them back from getTag, with no findViewById calls.
		if(convertView == null){
			
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.matches_programs_item, null);
			holder.channelName_txt = (TextView) convertView.findViewById(R.id.channelName_txt);
			holder.playingProgarm_txt = (TextView) convertView.findViewById(R.id.playingProgarm_txt);
			holder.nextProgarm_txt = (TextView) convertView.findViewById(R.id.nextProgarm_txt);
			holder.playingProgrammeTime_txt= (TextView) convertView.findViewById(R.id.playingProgarmTime_txt);
			holder.alertPlayingImageView = (ImageView) convertView.findViewById(R.id.play_imageview);
			holder.nextProgrammeTime_txt= (TextView) convertView.findViewById(R.id.nextProgarmTime_txt);
			holder.coverImageView = (ImageView) convertView.findViewById(R.id.program_poster_imageview);
			holder.logImageView = (ImageView) convertView.findViewById(R.id.channel_log_imageview);
			holder.alertNextProImageView = (ImageView) convertView.findViewById(R.id.alert_play_imageview);	
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		HWMatchesProgramsItem item = mItems.get(position);
		holder.channelName_txt.setText(item.getChannelName() );//频道名
		holder.playingProgarm_txt.setText(item.getPlayingProgram() );//正在播放的节目

		holder.nextProgarm_txt.setText(item.getNextProName() );//即将播出的节目名称
        // The next start time must be "HH:mm"; a value that fails to parse yields false, and the
        // icon is hidden.
        boolean isPrePlay =  isPrePlay(item.getNextProStartTime());
        // INVISIBLE rather than GONE keeps the icon's space, so row layouts line up.
        if(isPrePlay == true)
            holder.alertNextProImageView.setVisibility(View.VISIBLE);
        else
            holder.alertNextProImageView.setVisibility(View.INVISIBLE);
		int myChannelIndex = item.getChannelIndex();
		// Indexes below Config.netChannelStartIndex get epg_play, all others epg_net_play.
		if(myChannelIndex<Config.netChannelStartIndex) {
			holder.alertPlayingImageView.setImageResource(R.drawable.epg_play);
		} else {
			holder.alertPlayingImageView.setImageResource(R.drawable.epg_net_play);
		}
		// Flag 1 highlights inside the channel name and 2 inside the playing programme; with
		// either flag, maxMatchesText must be non-null. Both strings are upper-cased, so the match
		// ignores case and the shown text becomes upper case: match "cctv" in "Cctv-1" shows
		// "CCTV-1" with "CCTV" in red.
		if(item.getMatchesChannelsOrPrograms()==1){
	        holder.channelName_txt.setText(
	        		setSomePosTextColor(
	        					item.getMaxMatchesText().toString().toUpperCase(), 
	        					(holder.channelName_txt.getText().toString().toUpperCase())
	        							)
	        		);
		}
        if(item.getMatchesChannelsOrPrograms()==2){
            holder.playingProgarm_txt.setText(
	        		setSomePosTextColor(
	        				item.getMaxMatchesText().toString().toUpperCase(),
	        				(holder.playingProgarm_txt.getText().toString().toUpperCase())
            						)
            		);
        }
        
        
		// Shown as "start-end", e.g. "20:00-20:45".
		String playingTime = String.valueOf(item.getStartTime() )+ "-" +item.getEndTime();//正在播放节目的时间
		holder.playingProgrammeTime_txt.setText(playingTime);
		
		// Only the next start time is shown; padding spaces stand where an end time would go.
		String nextPlayingTime = String.valueOf(item.getNextProStartTime() )+ "-" +"           ";//即将播放节目的时间
        holder.nextProgrammeTime_txt.setText(nextPlayingTime);
        if(item.channelCover!=null)
        	holder.coverImageView.setImageBitmap(item.channelCover);
        else
        	holder.coverImageView.setImageDrawable(defaudCover);
        
        // A missing logo is hidden but keeps its space.
        if(item.channelLog != null){
        	holder.logImageView.setImageBitmap(item.channelLog);
        	holder.logImageView.setVisibility(View.VISIBLE);
        }else
        	holder.logImageView.setVisibility(View.INVISIBLE);
        
		return convertView;
	}

	/**
	 * 判断该节目是否处于提前多少分钟时间，如果是，
	 * 返回值为true，否则为false.
	 * @param nextTime
     * @return true or false
     */
    private boolean isPrePlay(String nextTime)
    {
        boolean res = false;
        // Only hour and minute are read, so the date part of the schedule plays no role.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date;
        try {
            date = sdf.parse(nextTime);
            int hours = date.getHours();
            int minutes = date.getMinutes();
            Calendar nowCalendar = Calendar.getInstance();
            int nowHours = nowCalendar.get(Calendar.HOUR_OF_DAY);
            int nowMinit = nowCalendar.get(Calendar.MINUTE);
            // Minutes from now to the start, by time of day only. With the next programme at 20:05
            // and the time now 20:01, the result is 4, and 4 <= 5 gives true. Past times give
            // negative values and are also true; a start more than half a day behind is taken as
            // the next day, so at 23:58 a start of 00:02 gives 4.
            int time = hours*60+minutes - (nowHours*60+nowMinit);
            if(time < -12*60)
                time += 24*60;
            if(time<=alertPreMinites)
                res = true;
        } catch (ParseException e) {
            // On a parse failure res stays false.
            e.printStackTrace();
        }
        return res;
    }
	/**
	 * 设置字符串的某一处颜色.
	 * @param srcStr 需要设置颜色的子串
	 * @param objStr 目标串
	 * @return 设置颜色处理过的处“objStr”
	 */
	private SpannableStringBuilder setSomePosTextColor(String srcStr,String objStr){
		// Colours only the first occurrence. For srcStr "NEWS" in "CCTV NEWS", pos is 5 and the
		// span covers 5..9; when not found, the text is returned uncoloured.
		SpannableStringBuilder style=new SpannableStringBuilder(objStr);  
		int pos = objStr.indexOf(srcStr);
		if(pos>=0)
		    style.setSpan(
				new ForegroundColorSpan(Color.RED),  
	            pos, pos+srcStr.length(),  
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	
	/**
	 * Holds one row's views so a recycled row skips the lookups.
	 */
	static class ViewHolder{
		
		private TextView channelName_txt;
		private TextView playingProgarm_txt;
		private TextView nextProgarm_txt;
		private TextView playingProgrammeTime_txt;
		private TextView nextProgrammeTime_txt;
		private ImageView coverImageView=null;//背景图
		private ImageView logImageView = null;//频道台标
		ImageView alertPlayingImageView = null;//提醒正在播放的节目是网络或直播
	    private ImageView alertNextProImageView =null;//提醒下一个节目即将播放
	}
}
