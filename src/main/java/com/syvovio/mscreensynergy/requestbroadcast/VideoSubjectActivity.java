/*
 * Shows one video subject, fetched by the subjectId intent extra (or a built-in default id) with a
 * single HttpRequest.getSubjectList call. The callback shows the progress dialog on start and
 * dismisses it when a result arrives. A "1000" code fills the title, description and poster, then
 * rebuilds the list rows from the subject's items. A "1001" code shows the server's message as a
 * toast. The adapter is notified on every non-null result, including one that fails to parse.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSubjectActivity extends ChActivity {
	public static final String TAG = "VideoSubjectActivity RequestBroadcastCyf";

	private DisplayImageOptions posterImgOptions;

	HttpRequest httpRequest;

	private ChProgressDialog pDialog;

	private MyListView listView;
	private VideoSubjectAdapter adapter;

	private List<HashMap<String, Object>> videoList = new ArrayList<HashMap<String, Object>>();

	private TextView titleText;

	private String subjectId;

	private TextView imgTitleText;
	private TextView imgDescriptionText;
	private ImageView posterImg;
	private ImageLoader imgLoader = ImageLoader.getInstance();

	private Button backBtn;

	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vsubject_layout);

		Intent intent = getIntent();

		try {
			subjectId = intent.getStringExtra("subjectId");
			if (subjectId == null) {
				// When no subjectId extra is given, a fixed subject id is used.
				subjectId = "5314240d6ffbd21c96523fbe";
			}
		} catch (Exception e) {
			finish();
		}
		httpRequest = new HttpRequest();
		initUI();
		fillData();
		ReportInfo.setStartTime();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		// Caches posters in memory and on disk, so reopening the same subject can skip the
		// network.
		posterImgOptions =
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		pDialog = new ChProgressDialog(this);
		pDialog.setMessage(getResources().getText(R.string.load_data));

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		imgTitleText = (TextView) findViewById(R.id.img_Title);
		imgDescriptionText = (TextView) findViewById(R.id.img_Description);
		posterImg = (ImageView) findViewById(R.id.img);

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		scrollView = (ScrollView) findViewById(R.id.scrollView);
		listView = (MyListView) findViewById(R.id.listView);
		adapter = new VideoSubjectAdapter(this, videoList);
		listView.setAdapter(adapter);
	}

	private void fillData() {
		Utils.LOG(TAG, "fillData()");

		httpRequest.getSubjectList(subjectId, new HttpOnStatus() {
			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onResult(String result) {
				// The dialog is dismissed before parsing. A null result therefore just leaves the
				// screen empty.
				pDialog.cancel();

				if (result != null) {
					try {
						JSONObject resJson = new JSONObject(result);
						if (resJson.getString("code").equals("1000")) {
							JSONObject subject = resJson.getJSONObject("chiqSubject");

							titleText.setText(subject.getString("name"));
							imgTitleText.setText(subject.getString("name"));
							imgDescriptionText.setText(subject.getString("description"));
							Log.i("KS", subject.toString());
							if (subject.has("backgroundImg")) {
								imgLoader.displayImage(subject.getString("backgroundImg"), posterImg,
										posterImgOptions);
							}

							// videoList is the list handed to the adapter in initUI. It is emptied
							// and refilled here rather than replaced, so a second load does not
							// add duplicate rows.
							videoList.clear();
							for (int i = 0; i < subject.getJSONArray("items").length(); i++) {
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>();

								JSONObject one = subject.getJSONArray("items").getJSONObject(i);
								// These keys are required. A missing one throws and ends the loop;
								// the adapter is still refreshed.
								itemHashMap.put("id", one.getString("id"));
								itemHashMap.put("name", one.getString("name"));
								itemHashMap.put("tag", one.getString("tag"));
								itemHashMap.put("cast", one.getString("cast"));
								itemHashMap.put("img", one.getString("icon"));
								itemHashMap.put("like", one.getString("like"));
								itemHashMap.put("dislike", one.getString("dislike"));
								// These three fields are optional. A missing one shows as "未知"
								// instead of failing the row.
								if (one.has("director")) {
									itemHashMap.put("director", one.getString("director"));
								} else
									itemHashMap.put("director", "未知");
								if (one.has("strYear")) {
									itemHashMap.put("strYear", one.getString("strYear"));
								} else
									itemHashMap.put("strYear", "未知");
								if (one.has("country")) {
									itemHashMap.put("country", one.getString("country"));
								} else
									itemHashMap.put("country", "未知");
								videoList.add(itemHashMap);
							}
							adapter.notifyDataSetChanged();
							// Resets the page to the top 100 ms after the list refresh is
							// requested.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									scrollView.scrollTo(0, 0);
								}
							}, 100);

						} else if (resJson.getString("code").equals("1001")) {
							// Codes other than "1000" and "1001" change nothing on screen.
							ChToast.makeTextAtMiddleScreen(VideoSubjectActivity.this,
									resJson.getString("message"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even after an exception, so rows added before a malformed item
						// still appear.
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		// Reports the time spent under the same "点播" label that VideoMainActivity uses.
		ReportInfo.ReportSubClassUsedTime("点播");
		super.finish();
	}
}
