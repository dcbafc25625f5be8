/*
 * Binds WatchTogetherItem rows into a friend list, showing the name, channel plus programme, play
 * time, an online or offline icon, and a select toggle. Rows reuse inflated views through
 * ViewHolder tags. Tapping the toggle flips the item's selection in place and posts SELECT_FRIEND
 * or DELETE_FRIEND to the given Handler with the item attached.
 */
package com.syvovio.mscreensynergy.watchtogether;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.DownloadPicture;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendAdapter extends BaseAdapter
{
    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        ImageView userPhone = null;
        TextView userName = null;
        TextView programmeName = null;
        TextView playTimeTextView = null;
        ImageButton watchTogetherButton = null;
    }

    /**
     * Starts empty so getCount works when the constructor receives null. Otherwise it is replaced
     * by the caller's list, held by reference, so later changes to that list show up on the next
     * bind.
     */
    private List<WatchTogetherItem> watchTogetherList = new ArrayList<WatchTogetherItem>();
    private LayoutInflater myLayoutInflater = null;
    /**
     * May be null, in which case taps change nothing.
     */
    private Handler myHandler = null;
    private DownloadPicture downloadPicture = null;

    /**
     * @param context
     * @param watchTogetherList
     * @param handler
     */
    public SelectFriendAdapter(Context context, List<WatchTogetherItem> watchTogetherList,
            Handler handler)
    {
        myLayoutInflater = LayoutInflater.from(context);
        downloadPicture = new DownloadPicture();
        if (watchTogetherList != null)
        {
            this.watchTogetherList = watchTogetherList;
        }
        myHandler = handler;
    }

    @Override
    public int getCount()
    {
        return watchTogetherList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return watchTogetherList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        final WatchTogetherItem item = watchTogetherList.get(position);
        // A null entry skips binding and hands back convertView unchanged.
        if (item == null)
        {
            return view;
        }

        ViewHolder viewHolder = null;
        if (view == null)
        {
            view = myLayoutInflater.inflate(R.layout.watch_together_item, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);

            viewHolder.userPhone = (ImageView) view.findViewById(R.id.user_phone);

            viewHolder.programmeName = (TextView) view.findViewById(R.id.programme_name_textview);
            viewHolder.userName = (TextView) view.findViewById(R.id.user_name_textview);
            viewHolder.playTimeTextView = (TextView) view.findViewById(R.id.play_time_textview);
            viewHolder.watchTogetherButton = (ImageButton) view.findViewById(R.id.delete_order);
        }
        else
        {
            // A recycled row carries the holder that was set when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.userName.setText(item.getUserName());
        // A friend whose TV has told no channel has empty names (WatchTogetherItem), shown blank.
        viewHolder.programmeName.setText(new StringBuilder(String.valueOf(item.getChannelName())).append(" ")
                .append(item.getProgrammeName()).toString());
        viewHolder.playTimeTextView.setText(item.getPlayTime());

        // Both icons are set on every bind because a recycled view still shows the previous row's
        // state.
        if (item.isOnline())
        {
            viewHolder.userPhone.setImageResource(R.drawable.icon_online);
        }
        else
        {
            viewHolder.userPhone.setImageResource(R.drawable.icon_offline);
        }
        if (item.isSelect())
        {
            viewHolder.watchTogetherButton.setImageResource(R.drawable.select_friend);
        }
        else
        {
            viewHolder.watchTogetherButton.setImageResource(R.drawable.unselect_friends);
        }
        
        // The listener is replaced on each bind so it captures this row's item, not the item the
        // recycled view showed before.
        viewHolder.watchTogetherButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // toggle selection and notify the handler
                if (myHandler != null)
                {
                    Message msg = myHandler.obtainMessage();
                    // The button image is not swapped here; it follows the new state the next time
                    // this row is bound.
                    if (item.isSelect())
                    {
                        item.setSelect(false);
                        msg.what = SelectRequestFriendActivity.DELETE_FRIEND;
                    }
                    else
                    {
                        item.setSelect(true);
                        msg.what = SelectRequestFriendActivity.SELECT_FRIEND;
                    }
                    msg.obj = item;
                    myHandler.sendMessage(msg);
                }
            }
        });
        return view;
    }
}
