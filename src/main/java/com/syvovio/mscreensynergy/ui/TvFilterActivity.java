/*
 * Lets the user pick a type, an age and an area filter for the category given in the intent, and
 * returns their ids. onCreate checks the intent and loads the filter words for the category
 * through a VodManager task. On success it fills the three radio groups and preselects the entries
 * named in an earlier filters array. onFilterConfirm turns the checked positions into ids and ends
 * with RESULT_OK. The back button or a failed load ends with RESULT_CANCELED.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.bean.FilterWords;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.view.MultiLineRadioGroup;

public class TvFilterActivity extends BaseActivity {

    private FilterWords filterWords;// 组装过的筛选项数据
    private String[] filters;

    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_filter);
        // Binding must come first, because backBtn and the radio groups are null until then.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });

        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing CAT_ID yields -1, which becomes the string "-1" and is turned away below.
        categoryId = Integer.toString(getIntent().getIntExtra("CAT_ID", -1));
        filters = getIntent().getStringArrayExtra("filters");
        // The array is read as type at 0, age at 1 and area at 2. One with fewer than four entries
        // is dropped, and then every group starts at entry 0.
        if (filters != null && filters.length < 4) {
            filters = null;
        }

        if (categoryId.equals("-1")) {
            showToast(R.string.error_tv_filter_no_cat_id);
            finish();
            return;
        }

        VodManager.getInstance().loadFilterWords(categoryId)
                .bindActivity(this)
                .addActivityListener(this, new TaskListener<String, FilterWords>() {
                    @Override
                    public void onTaskStart(Task<String, FilterWords> task) {

                    }

                    @Override
                    public void onTaskSuccess( Task<String, FilterWords> task, FilterWords result ) {
                        filterWords = result;
                        // The group is checked by position, and onFilterConfirm reads the checked
                        // id back as a list index, so ids must equal positions.
                        mRadioGroupType.setDisplayData(result.getKeywords());
                        if (filters != null) {
                            // A keyword id not found in the new keywords gives -1, and the first
                            // entry is checked instead.
                            int cheked = result.findKeyWords(filters[0]);
                            if (cheked != -1) {
                                mRadioGroupType.check(cheked);
                            } else
                                mRadioGroupType.check(0);
                        } else {
                            mRadioGroupType.check(0);
                        }

                        mRadioGroupArea.setDisplayData(result.getDistricts());
                        if (filters != null) {
                            int cheked = result.findArea(filters[2]);
                            if (cheked != -1) {
                                mRadioGroupArea.check(cheked);
                            } else
                                mRadioGroupArea.check(0);
                        } else {
                            mRadioGroupArea.check(0);
                        }

                        mRadioGroupTime.setDisplayData( result.getAges() );
                        if (filters != null) {
                            int cheked = result.findAge(filters[1]);
                            if (cheked != -1) {
                                mRadioGroupTime.check(cheked);
                            } else
                                mRadioGroupTime.check(0);
                        } else {
                            mRadioGroupTime.check(0);
                        }
                    }

                    @Override
                    public void onTaskFail( Task<String, FilterWords> task, Throwable e ) {
                        showToast(R.string.error_tv_filter_fail_keywords);
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                }).submit();
    }

    @Bind(R.id.cat)
    protected MultiLineRadioGroup mRadioGroupType;
    @Bind(R.id.time)
    protected MultiLineRadioGroup mRadioGroupTime;
    @Bind(R.id.area)
    protected MultiLineRadioGroup mRadioGroupArea;
    @Bind(R.id.btn_search_back)
    View backBtn;

    @OnClick(R.id.filter_confirm)
    public void onFilterConfirm() {
        // The slot order matches what onCreate reads: type, age, area, then a fourth value that is
        // always empty, so the result can be passed back in as filters.
        String[] vals = new String[4];

        // For example, checking the third type gives typePos 2, and vals[0] becomes the id of
        // keyword 2.
        int typePos = mRadioGroupType.getCheckedRadioButtonId();
        int areaPos = mRadioGroupArea.getCheckedRadioButtonId();
        int timePos = mRadioGroupTime.getCheckedRadioButtonId();
        try {
            vals[0] = filterWords.getKeywords().get(typePos).getId();
            vals[1] = filterWords.getAges().get(timePos).getId();
            vals[2] = filterWords.getDistricts().get(areaPos).getId();
            vals[3] = "";

            // 日志输出名称
            String name = "";
            name = filterWords.getKeywords().get(typePos).toString();
            name += " " + filterWords.getDistricts().get(areaPos).toString();
            name += " " + filterWords.getAges().get(timePos).toString();
            name += " " + vals[3];
            Log.i(TAG, "筛选界面返回参数 name: " + name);

            // 文件日志输出ID
            String id = "";
            id = vals[0];
            id += " " + vals[1];
            id += " " + vals[2];
            id += " " + vals[3];
            FileLogger.info(TAG, "筛选界面返回参数 id： " + id);
        } catch (Exception e) {
            // If filterWords is not loaded yet or a position is out of range, the error is logged.
            // No result is returned and the screen stays open.
            FileLogger.errorWithThrowable(TAG, "获取筛选条件出错", e);
            return;
        }

        // Only reached when all three lookups succeeded.
        Intent data = new Intent();
        data.putExtra("filters", vals);
        setResult(RESULT_OK, data);
        finish();
    }
}
