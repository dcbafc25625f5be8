/*
 * Shows the outcome of an answered question, all parsed from the intent's "tv.data" JSON. The
 * outcome covers a right or wrong message, changes to gold, experience and level, and a grid of
 * awarded items. onCreate runs initUI, then refreshUiByIntent checks the extras, and refreshUi
 * fills the texts before refreshGridView builds IconName rows for ResultAdapter. The next button
 * uses AnswerActivity.numQuestionRemained to decide. If more questions remain, it asks the base
 * class to send the next action. Otherwise it opens BagActivity with request code 1, sends type 8
 * to the TV and finishes. A result for request code 1 broadcasts "all_activities_finish", and
 * pressing back sends a cancel action.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends ActivityStack.WhonowActivity implements View.OnClickListener {

	private TextView txtSubject = null;
	private TextView txtYuan = null;
	private TextView txtExpr = null;
	private TextView txtLevel = null;
	private GridView grdGets = null;
	private Button btnNext = null;

	private int tvType = 5;
	/**
	 * Created on the first grid refresh and reused with new rows afterwards.
	 */
	private ResultAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.whonow_result);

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the BagActivity launch in onClick; the broadcast carries only the
		// "all_activities_finish" action.
		if (1 == requestCode) {
			Intent intent = new Intent("all_activities_finish");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.whonow_result_next:
			// A value of 1 or less marks the last question; refreshUi applies the same test to
			// choose the button label, so the label and the action agree.
			if (AnswerActivity.numQuestionRemained <= 1) {
				try {
					Intent actIntent = new Intent(this, BagActivity.class);
					// BagActivity is started with "loading" and "fromResult" set to true and
					// "tv.type" 4.
					actIntent.putExtra("loading", true);
					actIntent.putExtra("fromResult", true);
					actIntent.putExtra("tv.type", 4);
					startActivityForResult(actIntent, 1);

					JSONObject answer2Chiq = new JSONObject();
					// Tells the TV about the switch to the bag, with type 8 and select 0.
					answer2Chiq.put("tv.type", 8);
					answer2Chiq.put("tv.select", 0);
					WhoNow.sendWhoNowMsg2Tv(0, answer2Chiq, 1, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sits outside the try, so the activity closes even if starting BagActivity or
				// sending the message threw.
				finish();
			} else {
				super.sendNextAction2Chiq(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The cancel action goes out after the default back handling, with the same argument 1
		// used for the next action.
		super.sendCancelAction2Chiq(1);
		finish();
	}

	private void refreshUiByIntent(Intent intent) {
		if (null != intent) {
			int type = intent.getIntExtra("tv.type", 5);
			int select = intent.getIntExtra("tv.select", 0);
			String data = intent.getStringExtra("tv.data");

			tvType = type;

			// A missing "tv.type" defaults to 5, and 5 or a null data string closes the activity
			// instead of showing a result.
			if ((type != 5) && (data != null)) {
				refreshUi(type, select, data);

				// Runs even when parsing failed, because refreshUi catches its own exceptions.
				PlayControlBar.hideControlBar();
			} else {
				finish();
			}
		}
	}

	private void refreshUi(int type, int select, String data) {
		try {
			JSONObject dat = new JSONObject(data);
			// getBoolean, getJSONObject and getInt throw on a missing key; the catch below then
			// leaves the remaining views and the grid unchanged.
			boolean correct = dat.getBoolean("answerRight");
			int yuan = dat.getJSONObject("valueEffects").getInt("gold");
			int expr = dat.getJSONObject("valueEffects").getInt("exp");
			int level = dat.getJSONObject("valueEffects").getInt("level");

			final String SHOW_FAIL = "很遗憾回答错误，您只能获得以下奖励:";
			final String SHOW_CORR = "恭喜您回答正确，您获得以下奖励:";
			String subject = correct ? SHOW_CORR : SHOW_FAIL;
			txtSubject.setText(subject);

			// A zero value hides its row. A negative value shows the decrease text with the
			// absolute amount, and a positive one shows the increase text; for example, gold -30
			// shows the decrease text followed by 30. Experience and level below follow the same
			// pattern.
			txtYuan.setVisibility(yuan == 0 ? View.GONE : View.VISIBLE);
			String yuans = null;
			if (yuan < 0)
				yuans = "您的呼啦元减少: " + Math.abs(yuan);
			else
				yuans = "您的呼啦元增加: " + yuan;
			txtYuan.setText(yuans);

			txtExpr.setVisibility(expr == 0 ? View.GONE : View.VISIBLE);
			String exprs = null;
			if (expr < 0)
				exprs = "您的经验减少: " + Math.abs(expr);
			else
				exprs = "您的经验增加: " + expr;
			txtExpr.setText(exprs);

			txtLevel.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
			String levels = null;
			if(level < 0)
				levels = "您的等级减少: " + Math.abs(level);
			else
				levels = "您的等级增加: " + level;
			txtLevel.setText(levels);

			// The label uses the same last-question test as onClick, so it names the action the
			// button will take.
			btnNext
					.setText(AnswerActivity.numQuestionRemained <= 1 ? "查看我的奖品" : "下一题");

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

		List<JSONObject> awardList = extractAwardItems(dat);
		// An empty "itemEffects" array returns early and leaves the previous award rows in the
		// grid.
		if (awardList.size() <= 0) {
			return;
		}
		List<ResultAdapter.IconName> iconNames = new ArrayList<ResultAdapter.IconName>();
		for (int i = 0, len = awardList.size(); i < len; i++) {
			JSONObject obj = awardList.get(i);
			ResultAdapter.IconName in = new ResultAdapter.IconName();
			// Each entry needs "itemSpec" with "iconForList" and "name", plus "count"; the label
			// joins them, so name "Cup" with count 2 becomes "CupX2".
			in.awardIconUrl = obj.getJSONObject("itemSpec").getString("iconForList");
			int increase = obj.getInt("count");
			in.awardName = obj.getJSONObject("itemSpec").getString("name") + "X"
					+ increase;
			iconNames.add(in);
		}

		if (null == adapter) {
			adapter = new ResultAdapter(iconNames, this);
			grdGets.setAdapter(adapter);
		} else {
			adapter.setIconNames(iconNames);
			adapter.notifyDataSetChanged();
		}
	}

	private List<JSONObject> extractAwardItems(JSONObject dat) throws JSONException {
		List<JSONObject> guestList = new ArrayList<JSONObject>();
		if (dat != null) {
			// getJSONArray throws if "itemEffects" is absent, which ends refreshUi in its catch.
			JSONArray arrGuests = dat.getJSONArray("itemEffects");
			for (int i = 0, len = arrGuests.length(); i < len; i++) {
				guestList.add(arrGuests.getJSONObject(i));
			}
		}
		return guestList;
	}

	private void initUI() {
		txtSubject = (TextView) findViewById(R.id.whonow_result_subject);
		txtYuan = (TextView) findViewById(R.id.whonow_result_goldcoin);
		txtExpr = (TextView) findViewById(R.id.whonow_result_experience);
		txtLevel = (TextView) findViewById(R.id.whonow_result_level);
		grdGets = (GridView) findViewById(R.id.whonow_result_grid);
		btnNext = (Button) findViewById(R.id.whonow_result_next);

		((ExtGridView) grdGets).setExpanded(true);

		// The listener does nothing, and ResultAdapter reports every item as disabled, so taps on
		// awards have no effect.
		grdGets.setOnItemClickListener(grdGuestListItemClickListener);
		btnNext.setOnClickListener(this);
	}

	private AdapterView.OnItemClickListener grdGuestListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * Reuses the program guest item layout and its view ids, but does not resize the icon.
	 */
	private static class ResultAdapter extends BaseAdapter {
		private List<IconName> iconNames = null;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader = null;
		private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

		public ResultAdapter(List<IconName> iconNames, Context ctx) {
			if (null != ctx) {
				this.iconNames = iconNames;
				if (null == this.iconNames) {
					this.iconNames = new ArrayList<IconName>();
				}
				inflater = LayoutInflater.from(ctx);
				imageLoader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.whonow_default)
						.showImageForEmptyUri(R.drawable.whonow_default)
						.showImageOnFail(R.drawable.whonow_default).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
						.build();
			}
		}

		public int getCount() {
			return iconNames.size();
		}

		public Object getItem(int pos) {
			return iconNames.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View converView, ViewGroup parent) {
			View v = null;
			if (converView == null) {
				v = inflater.inflate(R.layout.whonow_program_guest_item, parent, false);

				ViewHolder vh = new ViewHolder();
				vh.imgAwardIcon = (ImageView) v.findViewById(R.id.whonow_prog_guest_head);
				vh.txtAwardName = (TextView) v.findViewById(R.id.whonow_prog_guest_name);

				v.setTag(vh);
			} else {
				v = converView;
			}

			ViewHolder vh = (ViewHolder) v.getTag();

			imageLoader.displayImage(iconNames.get(position).awardIconUrl, vh.imgAwardIcon,
					options);
			vh.txtAwardName.setText(iconNames.get(position).awardName);
			// Sets opaque black on every bind, so recycled rows always get the same text color.
			vh.txtAwardName.setTextColor(0xFF000000);
			return v;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public List<IconName> getIconNames() {
			return iconNames;
		}

		public void setIconNames(List<IconName> iconNames) {
			// This only replaces the list reference; refreshGridView calls notifyDataSetChanged
			// after it.
			this.iconNames = iconNames;
		}

		private static class ViewHolder {
			public ImageView imgAwardIcon;
			public TextView txtAwardName;
		}

		private static class IconName {
			public String awardIconUrl;
			public String awardName;
		}
	}
}
