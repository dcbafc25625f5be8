/*
 * Routes numbered TV-side interaction events to screens and tracks which of those screens is in
 * front. show maps the event type to an activity class and hands it to startWhonowActivity, which
 * starts it with the type, selection and data as extras. Type 5 instead broadcasts a finish to the
 * open screens. The nested abstract WhonowActivity base class listens for that broadcast and
 * records itself as the top screen on resume. It also counts live instances so the last one
 * destroyed clears WhoNow's old data, and wires the shared header whose back and bag buttons
 * report to the TV through WhoNow.
 */
package com.syvovio.mscreensynergy.whonow;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ippphone.MirrorViewActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStack {
    /**
     * Type of the most recently resumed WhonowActivity, copied from its type field in onResume; -1
     * until any screen has resumed, and it is not reset when that screen is destroyed.
     */
    private static int						topActivityType	= -1;
    /**
     * Most recently resumed WhonowActivity, shared statically so code with no activity reference,
     * such as AnswerActivity's polling thread, can see which screen is in front; onDestroy clears
     * it only when the destroyed instance is still the one stored.
     */
    private static Activity					topAct			= null;

    /**
     * Example: show(4, 0, data), show(6, 0, data) and show(8, 0, data) all open BagActivity, and
     * the type travels as the tv.type extra. An unlisted type such as 7 starts nothing.
     */
    public void show(int tvType, int tvSelect, String tvData) {
        Class<?> aimActivity = null;
        switch (tvType) {
            case 0:
                aimActivity = AnswerActivity.class;
                break;
            case 1:
                aimActivity = ResultActivity.class;
                break;
            case 2:
                aimActivity = ProgramActivity.class;
                break;
            case 3:
                aimActivity = GuestActivity.class;
                break;
            case 4:
            case 6:
            case 8:
                aimActivity = BagActivity.class;
                break;
            // The broadcast carries no tv.type extra, so each receiver reads -1 and every open
            // WhonowActivity except BagActivity finishes. aimActivity stays null, so no screen is
            // started for this type.
            case 5:
                Context ctx = DeviceDiscoverService.getContext();
                if (null != ctx) {
                    Intent finishIntent = new Intent(WhonowActivity.ALL_ACTIVITIES_FINISH);
                    ctx.sendBroadcast(finishIntent);
                    Log.i("whonow_trace", WhonowActivity.ALL_ACTIVITIES_FINISH + " sent");
                }
            default:
                break;
        }//end of switch

        // Before a quiz or info screen opens over a running mirror view, the mirror activity is
        // signalled and, when recording is on, the play control bar gets its take-away finish
        // event.
        if (aimActivity != null) {
            if (MirrorViewActivity.mirrorHandler != null && MirrorViewActivity.actvityRunning) {
                WhoNow.req_exitmirror_in_whonow = true;
                MirrorViewActivity.mirrorHandler.sendEmptyMessage(7);
                if (Config.record_flag && PlayControlBar.mHandler != null) {
                    System.out.println("发送退出带走看的消息");
                    PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
                }
            }
            startWhonowActivity(tvType, tvSelect, tvData, aimActivity);
        }
    }

    public int getTopActivityType() {
        return topActivityType;
    }

    public static Activity getTopAct() {
        return topAct;
    }

    /**
     * The three extras written here are the ones WhonowActivity.onCreate and the subclasses'
     * refreshUiByIntent read back. Nothing is started when the discovery service has no context
     * yet.
     */
    private void startWhonowActivity(int tvType, int tvSelect, String tvData, Class<?> clazz) {
        Context ctx = DeviceDiscoverService.getContext();
        if (null == ctx || null == clazz) {
            return;
        }

        Intent actIntent = new Intent(ctx, clazz);
        actIntent.putExtra("tv.type", tvType);
        actIntent.putExtra("tv.select", tvSelect);
        actIntent.putExtra("tv.data", tvData);
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, because there
        // is no calling task to put it in.
        if (ctx instanceof Service) {
            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }//end(ctx instanceof Service)
        ctx.startActivity(actIntent);
        Log.i("whonow_trace", "start activity " + clazz.getSimpleName() + ", tvType is: " + tvType);
    }//end (startWhonowActivity)


    /**
     * Base for every screen opened by show. Subclasses get the finish-broadcast handling,
     * top-screen tracking, shared header and helpers that send actions to the TV.
     */
    public static abstract class WhonowActivity extends Activity {
        public final static String			ALL_ACTIVITIES_FINISH		= "all_activities_finish";

        /**
         * 实例化的数量，如果实例化的WhonowActivity子类数量为0，则执行其它释放资源的操作
         */
        private static int					numActivities				= 0;

        /**
         * Event type this screen was opened for, read once in onCreate from the tv.type extra;
         * stays -1 when the extra is absent, and onNewIntent does not update it.
         */
        int									type						= -1;
        /**
         * A broadcast with no tv.type (-1) closes every screen; one with a tv.type closes only
         * screens opened for that type. BagActivity ignores both, so the bag stays open.
         */
        BroadcastReceiver					finishReceiver				= new BroadcastReceiver() {
                                                                            @Override
                                                                            public void onReceive(Context ctx, Intent intent) {
                                                                                if (ALL_ACTIVITIES_FINISH.equals(intent.getAction())) {
                                                                                    Log.i("whonow_trace", ALL_ACTIVITIES_FINISH + " received by "
                                                                                            + WhonowActivity.this.getClass().getSimpleName());
                                                                                    int type2Finish = intent.getIntExtra("tv.type", -1);
                                                                                    if (-1 == type2Finish || type2Finish == type) {
                                                                                        if (!(WhonowActivity.this instanceof BagActivity)) {
                                                                                            WhonowActivity.this.finish();
                                                                                        }
                                                                                        return;
                                                                                    }
                                                                                }//end if(equal)
                                                                            }//end onReceive
                                                                        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent receivedIntent = getIntent();
            if (null != receivedIntent) {
                type = receivedIntent.getIntExtra("tv.type", type);
            }

            IntentFilter f = new IntentFilter(ALL_ACTIVITIES_FINISH);
            // Each instance registers its own receiver here and removes it in onDestroy, so a
            // finish broadcast reaches only screens that are still alive.
            registerReceiver(finishReceiver, f);

            synchronized (WhonowActivity.class) {
                numActivities += 1;
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            initHeadElement();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Setting topAct in onResume rather than onCreate keeps it pointing at the screen
            // actually in front when a screen regains focus from another.
            ActivityStack.topAct = this;
            topActivityType = this.type;
            // A WhoNow begin dialog still showing is dismissed once a screen comes to the front.
            if (null != WhoNow.dlgBegin) {
                WhoNow.dlgBegin.dismiss();
            }
        }

        @Override
        public void finish() {
            super.finish();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (ActivityStack.topAct == this) {
                ActivityStack.topAct = null;
            }
            // unregisterReceiver throws when the receiver is not registered, so any failure here
            // is caught so that the instance count below is still updated.
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }

            synchronized (WhonowActivity.class) {
                numActivities -= 1;
                // When the count drops to zero, no WhonowActivity is left open, so WhoNow's stored
                // data is cleared; the clamp to zero keeps a stray extra decrement from leaving a
                // negative count.
                if (numActivities <= 0) {//和大屏没有进行交互了
                    numActivities = 0;
                    WhoNow.clearOldData();
                }
            }
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            Log.i("whonow_trace", this.getClass().getSimpleName() + " received new intent");
            // Replacing the intent first lets refreshUiByIntent, which reads getIntent(), see the
            // new event's extras instead of the ones the screen was created with.
            setIntent(intent);
            refreshUiByIntent();
        }

        @Override
        public boolean isFinishing() {
            return super.isFinishing();
        }

        @Override
        public void onBackPressed() {
            // The TV is told about the back key after the default handling, and finish is called
            // explicitly so the screen closes.
            super.onBackPressed();
            sendBackKey2Chiq();
            finish();
        }

        /**
         * Next and cancel differ only in the select value: next sends 0, cancel sends 1, both with
         * action 0.
         */
        protected void sendNextAction2Chiq(int tvType) {
            sendAction2Chiq(tvType, 0, 0);
        }

        /**
         * 发送点击关闭按钮的消息给CHIQ
         * 
         * @param tvType
         */
        protected void sendCancelAction2Chiq(int tvType) {
            sendAction2Chiq(tvType, 1, 0);
        }//end (sendCancelAction2Chiq)

        /**
         * Builds the tv.type / tv.select / tv.action message used by the TV protocol and sends it
         * through WhoNow with no completion callback.
         */
        protected void sendAction2Chiq(int whonowType, int sel, int action) {
            try {
                JSONObject answer2Chiq = new JSONObject();
                answer2Chiq.put("tv.type", whonowType);
                answer2Chiq.put("tv.select", sel);
                answer2Chiq.put("tv.action", action);
                WhoNow.sendWhoNowMsg2Tv(0, answer2Chiq, 1, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * INVISIBLE keeps the icon's space in the layout, so the header does not shift; a layout
         * without the icon makes findViewById return null and the exception is swallowed.
         */
        protected void setBagVisible(boolean visible) {
            try {
                ImageView imgBag = (ImageView) this.findViewById(R.id.whonow_top_myinfo);
                imgBag.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            } catch (Exception e) {

            }
        }//end (setBagVisible)

        /**
         * 发送点击返回键的消息给CHIQ
         */
        final void sendBackKey2Chiq() {
            // Bag and result screens close without reporting a back key to the TV.
            if (!(this instanceof BagActivity || this instanceof ResultActivity)) {
                WhoNow.sendBackKey2Chiq();
            }
        }//end sendBackKey2Chiq

        public abstract void refreshUiByIntent();

        /**
         * Called from onStart, so the header listeners are set again each time the screen becomes
         * visible. Any missing header view stops the setup at that point through the shared catch.
         */
        private void initHeadElement() {
            try {
                View back = this.findViewById(R.id.whonow_top_back);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendBackKey2Chiq();
                        WhonowActivity.this.finish();
                    }
                });

                final ImageView btnMyinfo = (ImageView) this.findViewById(R.id.whonow_top_myinfo);
                btnMyinfo.setClickable(true);
                btnMyinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button stays disabled until WhoNow reports the bag request as sent,
                        // so repeated taps do not send duplicate requests.
                        btnMyinfo.setClickable(false);
                        try {
                            JSONObject answer2Chiq = new JSONObject();
                            // Type 8 is one of the types show maps to BagActivity. The bag screen
                            // is also started directly here with loading set, without waiting for
                            // the TV.
                            answer2Chiq.put("tv.type", 8);
                            answer2Chiq.put("tv.select", 0);
                            WhoNow.sendWhoNowMsg2Tv(0, answer2Chiq, 1, new WhoNow.OnMsg2ChiqFinished() {
                                @Override
                                public void onFinish() {
                                    btnMyinfo.setClickable(true);
                                }
                            });
                            Intent actIntent = new Intent(WhonowActivity.this, BagActivity.class);
                            actIntent.putExtra("loading", true);
                            WhonowActivity.this.startActivity(actIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                TextView view = (TextView) this.findViewById(R.id.whonow_top_title);
                TextView txtTopBack = (TextView) this.findViewById(R.id.whonow_top_back_txt);
                // The title goes into the back-text view beside the back button, and the same call
                // decides whether the bag icon is shown.
                setTopTitleAndBag(txtTopBack);
            } catch (Exception e) {

            }
        }

        private void setTopTitle(TextView v) {
            if (v != null) {
                if (this instanceof AnswerActivity) {
                    v.setText("有奖问答");
                } else if (this instanceof ProgramActivity) {
                    v.setText("本期介绍");
                } else if (this instanceof GuestActivity) {
                    v.setText("嘉宾信息");
                } else if (this instanceof BagActivity) {
                    v.setText("我的背包");
                } else if (this instanceof ResultActivity) {
                    v.setText("有奖问答");
                } else {
                    v.setText("台网互动");
                }
            }
        }//end (setTopTitle)

        /**
         * The bag icon is visible only on program and guest screens; every other screen gets a
         * fixed title with the icon hidden.
         */
        private void setTopTitleAndBag(TextView v) {
            if (v != null) {
                if (this instanceof AnswerActivity) {
                    v.setText("有奖问答");
                    setBagVisible(false);
                } else if (this instanceof ProgramActivity) {
                    v.setText("本期介绍");
                    setBagVisible(true);
                } else if (this instanceof GuestActivity) {
                    v.setText("嘉宾信息");
                    setBagVisible(true);
                } else if (this instanceof BagActivity) {
                    v.setText("我的背包");
                    setBagVisible(false);
                } else if (this instanceof ResultActivity) {
                    v.setText("有奖问答");
                    setBagVisible(false);
                } else {
                    v.setText("台网互动");
                    setBagVisible(false);
                }
            }
        }//end (setTopTitleAndBag)
    }//end class define(WhonowActivity)

}//end class (ActivityStack)
