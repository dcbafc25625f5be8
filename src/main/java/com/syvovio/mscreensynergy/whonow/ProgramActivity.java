/*
 * Shows a program's title, description and a grid of guest avatars and names, all read from the
 * JSON string in the launching intent's "tv.data" extra. onCreate looks up the views in initUI,
 * then refreshUiByIntent checks the extras and hands the data to refreshUi, which fills the text
 * views and passes the parsed object to refreshGridView. refreshGridView turns the "guests" array
 * into HeadName rows for ProgAdapter, which loads each avatar through the shared ImageLoader.
 * Tapping a guest sends a JSON message holding the static sendType and the chosen row to the TV
 * through WhoNow.sendWhoNowMsg2Tv.
 */
package com.syvovio.mscreensynergy.whonow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramActivity extends ActivityStack.WhonowActivity implements View.OnClickListener {
	/**
	 * Static, so every instance shares it; it is sent as "tv.type" in each guest-tap message and
	 * is set to 2 whenever incoming data differs from oldData.
	 */
	public static int sendType = 2;

	private TextView txtSubject = null;
	private TextView txtDescription = null;
	private TextView txtGuestCap = null;
	private GridView grdGuestList = null;

	private List<JSONObject> guestsList = null;
	private ProgAdapter adapter = null;

	private int tvType = 5;
	/**
	 * Compared with each incoming "tv.data"; while it is null, every refresh counts as new data.
	 */
	private String oldData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.whonow_program);
		oldData = null;

		// Must run before the refresh, because refreshUi writes into the views that initUI looks
		// up.
		initUI();
		refreshUiByIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshUiByIntent() {
		refreshUiByIntent(getIntent());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	private void refreshUiByIntent(Intent intent) {
		if (null != intent) {
			// A missing extra gives 5, and the check below treats 5 as having no program, so an
			// intent without "tv.type" closes the activity.
			int type = intent.getIntExtra("tv.type", 5);
			int select = intent.getIntExtra("tv.select", 0);
			String data = intent.getStringExtra("tv.data");

			tvType = type;

			// For example, type 3 with data present refreshes the screen, while type 5 or a null
			// data string calls finish().
			if ((type != 5) && (data != null)) {
				if (oldData == null || !oldData.equals(data)) {
					sendType = 2;
				}
				refreshUi(type, select, data);
			} else {
				finish();
			}
		}
	}

	private void refreshUi(int type, int select, String data) {
		// Bad JSON or a missing "title" or "description" key is caught here and printed, so the
		// views keep whatever they showed before.
		try {
			JSONObject dat = new JSONObject(data);
			String title = dat.getString("title");
			String desc = dat.getString("description");

			txtSubject.setText(title);
			txtDescription.setText(desc);

			refreshGridView(type, select, dat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshGridView(int type, int select, JSONObject dat) throws JSONException {
		if (null == dat) {
			finish();
			return;
		}

		guestsList = extractGuestItems(dat);
		// An empty "guests" array returns before the adapter is touched, so the grid keeps showing
		// the previous guest list.
		if (guestsList.size() <= 0) {
			return;
		}
		List<ProgAdapter.HeadName> headNames = new ArrayList<ProgAdapter.HeadName>();
		for (int i = 0, len = guestsList.size(); i < len; i++) {
			JSONObject obj = guestsList.get(i);
			ProgAdapter.HeadName hn = new ProgAdapter.HeadName();
			// getString throws JSONException if either key is missing; the exception reaches
			// refreshUi's catch, and the adapter is not updated.
			hn.guestHeadUrl = obj.getString("avatarUri");
			hn.guestName = obj.getString("name");
			headNames.add(hn);
		}

		// The first call creates the adapter and attaches it; later calls swap the list on the
		// same adapter and notify the grid.
		if (null == adapter) {
			adapter = new ProgAdapter(headNames, this);
			grdGuestList.setAdapter(adapter);
		} else {
			adapter.setHeadNames(headNames);
			adapter.notifyDataSetChanged();
		}
	}

	private List<JSONObject> extractGuestItems(JSONObject dat) throws JSONException {
		List<JSONObject> guestList = new ArrayList<JSONObject>();
		if (dat != null) {
			// getJSONArray throws if the "guests" key is absent.
			JSONArray arrGuests = dat.getJSONArray("guests");
			for (int i = 0, len = arrGuests.length(); i < len; i++) {
				guestList.add(arrGuests.getJSONObject(i));
			}
		}
		return guestList;
	}

	private void initUI() {
		txtSubject = (TextView) findViewById(R.id.whonow_program_subject);
		txtDescription = (TextView) findViewById(R.id.whonow_program_description);
		txtGuestCap = (TextView) findViewById(R.id.whonow_program_guest_list_txt);
		grdGuestList = (GridView) findViewById(R.id.whonow_program_grid);

		((ExtGridView) grdGuestList).setExpanded(true);

		grdGuestList.setOnItemClickListener(grdGuestListItemClickListener);
	}

	private AdapterView.OnItemClickListener grdGuestListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// getItemId returns the position, so tapping the first guest sends "tv.select" 1,
				// the second sends 2, and so on.
				JSONObject answer2Chiq = new JSONObject();
				answer2Chiq.put("tv.type", sendType);
				answer2Chiq.put("tv.select", 1 + id);
				answer2Chiq.put("tv.action", 0);

				// Any failure while building or sending the message is only printed, and nothing
				// changes on screen.
				WhoNow.sendWhoNowMsg2Tv(0, answer2Chiq, 1, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private static class ProgAdapter extends BaseAdapter {

		private List<HeadName> headNames = null;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader = null;
		private Context ctx = null;
		private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

		public ProgAdapter(List<HeadName> headNames, Context ctx) {
			// A null list is replaced by an empty one, so getCount returns 0 rather than failing.
			if (null != ctx) {
				this.ctx = ctx;
				this.headNames = headNames;
				if (null == this.headNames) {
					this.headNames = new ArrayList<HeadName>();
				}
				inflater = LayoutInflater.from(ctx);
				imageLoader = ImageLoader.getInstance();
				// Every load state (loading, empty URI, failure) shows the same default drawable;
				// images are cached in memory and on disk and decoded as RGB_565.
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.whonow_default)
						.showImageForEmptyUri(R.drawable.whonow_default)
						.showImageOnFail(R.drawable.whonow_default).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
						.build();
			}
		}

		public int getCount() {
			return headNames.size();
		}

		public Object getItem(int pos) {
			return headNames.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View converView, ViewGroup parent) {
			View v = null;
			// Only newly inflated rows get a ViewHolder and a resized image; recycled rows reuse
			// the holder stored in their tag.
			if (converView == null) {
				v = inflater.inflate(R.layout.whonow_program_guest_item, parent, false);

				ViewHolder vh = new ViewHolder();
				vh.imgGuestHead = (ImageView) v.findViewById(R.id.whonow_prog_guest_head);
				vh.txtGuestName = (TextView) v.findViewById(R.id.whonow_prog_guest_name);

				// The cast requires the image's parent in the item layout to be a LinearLayout;
				// width and height use the same dimension, so the avatar is square.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.imgGuestHead.getLayoutParams();
				lp.width = (int) ctx.getResources().getDimension(R.dimen.whonow_grid_img_guest_hw);
				lp.height = (int) ctx.getResources().getDimension(R.dimen.whonow_grid_img_guest_hw);

				v.setTag(vh);
			} else {
				v = converView;
			}

			ViewHolder vh = (ViewHolder) v.getTag();

			// Both fields are rebound on every call, because a recycled row still holds the
			// previous row's image and name.
			imageLoader.displayImage(headNames.get(position).guestHeadUrl, vh.imgGuestHead,
					options);
			vh.txtGuestName.setText(headNames.get(position).guestName);

			return v;
		}

		public List<HeadName> getHeadNames() {
			return headNames;
		}

		public void setHeadNames(List<HeadName> headNames) {
			// This only replaces the list reference; the caller must call notifyDataSetChanged
			// afterwards, as refreshGridView does.
			this.headNames = headNames;
		}

		private static class ViewHolder {
			public ImageView imgGuestHead;
			public TextView txtGuestName;
		}

		private static class HeadName {
			public String guestHeadUrl;
			public String guestName;
		}
	}
}
