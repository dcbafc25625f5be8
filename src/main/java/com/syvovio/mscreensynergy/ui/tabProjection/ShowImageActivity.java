/*
 * Shows local image files in a full-screen pager, pushes the selected picture to a TV, and lets
 * the user share or delete it. ImagePagerAdapter builds each page and, unless showOnly is set,
 * hands its path to sendImage. sendImage writes a reduced copy of any file of 1,000,000 bytes or
 * more into the localPushPic cache folder and records the source/copy pair in imageEntries.
 * onPageSelected then sends the copy if there is one, or else the source, through sendToTV, which
 * cancels any unfinished push first. The starting page is pushed once, from sendImage, through the
 * currentIndex/noIndex handshake. Share results come back through this activity's callbacks and
 * are turned into toasts by shareHandler.
 */
package com.syvovio.mscreensynergy.ui.tabProjection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.media.MediaPusher.PlayCallback;
import com.syvovio.mscreensynergy.data.media.MediaPusher.PushMediaTask;
import com.syvovio.mscreensynergy.common.Labeled;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;
import com.syvovio.mscreensynergy.ui.SharePhotoPopup;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.util.StorageUtils;
import com.syvovio.mscreensynergy.util.VibratorHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageActivity extends BaseActivity implements PlatformActionListener {
    private static final String TAG = "ShowImageActivity";

    /**
     * Created in initView and opened by onSharePhoto; its dismiss listener restores the window
     * opacity.
     */
    private SharePhotoPopup shareDialog;
    /**
     * Holds at most one entry per source path, since sendImage updates an existing entry instead
     * of adding another.
     */
    private List<ImageEntry> imageEntries;

    /**
     * The share click handler tells the platforms apart by index 0 to 3 in this array, so
     * initShareItems must keep this order.
     */
    private String[] shareNames;
    /**
     * Parallel to shareNames: initShareItems reads shareIcons[i] for each name, so both arrays
     * need the same length.
     */
    private int[] shareIcons = new int[] {R.drawable.weixin, R.drawable.qq, R.drawable.friendcircle,
            R.drawable.weibo};
    /**
     * Each map has a "logo" and a "name" key; the popup shows them, and the click handler reads
     * "name" back.
     */
    private List<Map<String, Object>> shareItems;

    /**
     * When true, pages are only displayed: sendImage never runs, so no entries are recorded, and
     * a selected page is not pushed either.
     */
    private boolean showOnly; // 仅仅显示图片，不用于发送
    /**
     * Starting page taken from the intent; once sendImage has handled that page, the field is set
     * to noIndex so the automatic first push happens only once.
     */
    private int currentIndex;
    /**
     * The pager, the title, sharing and deletion all index this list by the pager's current item;
     * removeImage shrinks it in place.
     */
    private List<String> imagePaths;

    /**
     * The most recent push; it is replaced on every send and cancelled in onDestroy.
     */
    private PushMediaTask playTask;

    private int noIndex = -1;

    @Bind(R.id.toolbar_title)
    TextView mTitleView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;

    private int height;
    private int width;
    private ImageSize imageSize;

    /**
     * Share callbacks post codes here so that the toasts run on the thread that created the
     * activity, whichever thread the callback arrives on: 1 comes from onComplete, 2 from onCancel
     * and 3 from onError, and any other code is ignored.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:  // 成功
                    showToast(R.string.share_success);
                    // Only successful shares are reported to the statistics.
                    StatisticsReporter.reportEvent(ShowImageActivity.this, "SHARE_SUCCESS");
                    break;
                case 2:  // 取消
                    showToast(R.string.share_cancel);
                    break;
                case 3:  // 失败
                    showToast(R.string.share_fail);
                    break;
            }
        }
    };

    /**
     * Pages are decoded subsampled, at 2 bytes per pixel and without a memory cache, so every page
     * built again decodes from disk again.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private PlayCallback loadingCallback = new PlayCallback() {
        @Override
        public void onStart() {
            showLoadingProgress();
        }

        @Override
        public void onFinish() {
            hideLoadingProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        toolbar= (Toolbar) findViewById(R.id.toolbar);

        // Fills the bound fields and click handlers; this must happen before initView, which uses
        // them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        // Both fields start at 0, so imageSize becomes 1280 wide by 720 high.
        if (height == 0 || width == 0) {
            height = 720;
            width  = 1280;
        }
        imageSize = new ImageSize(width, height);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImageActivity.this.onBackPressed();
            }
        });

        // The list must contain currentIndex, because the title lookup a few lines below reads
        // that element directly.
        imagePaths = getIntent().getStringArrayListExtra("imageUrls");
        showOnly = getIntent().getBooleanExtra("show_only", false);
        imageEntries = new ArrayList<ImageEntry>();

        // When the intent has no "index" extra, the viewer opens on the second image.
        currentIndex = getIntent().getIntExtra("index", 1);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The page listener is only added afterwards, so this initial selection fires no
        // onPageSelected; the first push comes from sendImage instead.
        viewPager.setCurrentItem(currentIndex);

        // For example, "/sdcard/p/a.b.jpg" gives the title "a.b".
        String filename = getFileName(imagePaths.get(currentIndex));
        mTitleView.setText(filename);

        viewPager.addOnPageChangeListener(pageChangeListener);

        initShareItems();
        // Initialised before any share can start; onDestroy stops it.
        ShareSDK.initSDK(this);
        shareDialog = new SharePhotoPopup(this, shareItems, getResources().getString(R.string.sharephoto_title));
        shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming that onSharePhoto applied.
                setWindowAlpha(1.0f);
            }
        });

        shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes first, so it is gone even when the client check below stops the
                // share.
                shareDialog.dismiss();
                HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
                Platform.ShareParams sp = new Platform.ShareParams();

                // The share uses the original file of the visible page, never its reduced copy.
                int index = viewPager.getCurrentItem();
                sp.setImagePath(imagePaths.get(index));
                sp.setShareType(Platform.SHARE_IMAGE);

                Platform plat = null;
                // The chosen item's name picks the platform by matching it against shareNames; a
                // name that matches none returns without sharing.
                if (item.get("name").equals(shareNames[1])) { // 分享到qq
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    // When the platform's client app fails the validity check, a toast is shown
                    // and nothing is shared.
                    if (!plat.isClientValid()) {
                        showToast(R.string.QQClientInvalid);
                        return;
                    }
                } else if (item.get("name").equals(shareNames[0])) { // 分享到微信
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                    if (!plat.isClientValid()) {
                        showToast(R.string.weixinClientInvalid);
                        return;
                    }
                } else if (item.get("name").equals(shareNames[3])) { // 分享到新浪微博
                    plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (!plat.isClientValid()) {
                        showToast(R.string.weiboClientInvalid);
                        return;
                    }
                } else if (item.get("name").equals(shareNames[2])) { // 微信朋友圈
                    plat = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (!plat.isClientValid()) {
                        showToast(R.string.weixinClientInvalid);
                        return;
                    }
                } else {
                    return;
                }
                // The result arrives in this activity's onComplete, onCancel or onError.
                plat.setPlatformActionListener(ShowImageActivity.this);
                plat.share(sp);
            }
        });

        // Prunes the folder that getCachedImagePath writes to, once each time the activity is
        // created.
        String sourceFolder = getExternalCacheDir() + "/localPushPic";
        StorageUtils.trimOldFiles(sourceFolder, 20);
    }

    @OnClick(R.id.share_photo)
    void onSharePhoto(View v) {
        // The popup sits at the bottom centre of the button's window while the rest of the window
        // is dimmed to half opacity.
        shareDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.5f);
    }

    @OnClick(R.id.delete_photo)
    void onDeletePhoto(final View v) {
        CHBottomDialogFragment chBottomDialogFragment = new CHBottomDialogFragment().setContent(
                getResources().getString(R.string.photo_deleted_hint), true);

        chBottomDialogFragment.show(getFragmentManager(), "dialog");

        // This listener does nothing; only the right button deletes the file.
        chBottomDialogFragment.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        chBottomDialogFragment.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current item is read three times, and it stays the same until removeImage
                // changes the list.
                new File(imagePaths.get(viewPager.getCurrentItem())).delete();
                // Publishes the deleted path, together with this activity, as a Labeled event.
                EventBus.post(new Labeled(ShowImageActivity.this, imagePaths.get(viewPager.getCurrentItem())));
                showToast(R.string.deleted_hint);

                removeImage(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Pairs a source file with its reduced copy; cachePath stays null when no copy was made.
     */
    private class ImageEntry {
        public String sourcePath;
        public String cachePath;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected position:" + position);
            String sourcePath = imagePaths.get(position);
            String filename = getFileName(sourcePath);
            mTitleView.setText(filename);

            String path = sourcePath;
            Log.d(TAG, "size:" + imageEntries.size());
            for (ImageEntry entry : imageEntries) {
                if (entry.sourcePath.equals(path)) {
                    if (entry.cachePath != null) path = entry.cachePath;
                }
            }

            if (!showOnly) sendToTV(path);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Removes the page at index from the list, then sets the adapter again so the pager rebuilds
     * its pages from the shorter list.
     */
    private void removeImage(int index) {
        if (imagePaths.size() > 1) {
            // Deleting the last page moves back one. Example: with 3 paths and index 2, the list
            // drops to 2 and page 1 is shown.
            if (index == imagePaths.size() - 1) {
                imagePaths.remove(index);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(index - 1);

                // setAdapter leaves the pager on page 0 already, so moving to 0 fires no
                // selection; the listener is called by hand to update the title and push the page.
                if (index == 1 && imagePaths.size() > 0) pageChangeListener.onPageSelected(0);
            } else {
                imagePaths.remove(index);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                // A middle or first deletion keeps the same index, which now holds the following
                // image.
                viewPager.setCurrentItem(index);

                if (index == 0 && imagePaths.size() > 0) pageChangeListener.onPageSelected(0);
            }
        } else if (imagePaths.size() == 1) {
            // With a single image left, deleting it closes the viewer; the list itself is left as
            // it is.
            finish();
        }
    }

    /**
     * Records whether sourcePath has a reduced copy and, for the starting page, triggers its first
     * push.
     */
    private void sendImage(String sourcePath) {
        File file = new File(sourcePath);
        String lastModified = String.valueOf(file.lastModified());

        Log.d(TAG, "sendImage():" + file.length() + ",M:" + lastModified);

        String path = null;
        // Whole units of 1,000,000 bytes, truncated. Example: 2,500,000 bytes gives 2, so a copy
        // is made; 900,000 gives 0, so path stays null and the source is pushed.
        int size = (int) (file.length() / (1000 * 1000));
        // The extension is what follows the name's title (none when it has no dot).
        // The name changes with lastModified, so an edited file gets a new copy.
        if (size >= 1) path = getCachedImagePath(size, buildCacheName(sourcePath, lastModified)
                + (file.getName().substring(getFileName(sourcePath).length())), sourcePath);

        boolean found  = false;
        for (ImageEntry entry : imageEntries) {
            if (entry.sourcePath.equals(sourcePath)) {
                found = true;
                // An existing entry is overwritten, so a copy that can no longer be made resets it
                // to null.
                entry.cachePath = path;
                break;
            }
        }

        if (!found) {
            ImageEntry entry = new ImageEntry();
            if (path != null && !path.isEmpty()) {
                entry.cachePath = path;
            }
            entry.sourcePath = sourcePath;
            imageEntries.add(entry);
        }

        // Fires only for the starting page, and only while currentIndex is still set.
        if (currentIndex != noIndex && sourcePath.equals(imagePaths.get(currentIndex))) {
            pageChangeListener.onPageSelected(currentIndex);
            currentIndex = noIndex;
        }
    }

    /**
     * Reuses a file that already has this name without rewriting it; otherwise it creates one. The
     * folder is made first if it is missing.
     */
    private String getCachedImagePath(int size, String name, String sourcePath) {
        String cachePath = getExternalCacheDir() + "/localPushPic";
        File dir = new File(cachePath);
        if (!dir.exists()) dir.mkdirs();

        Log.d(TAG, "cachePath:" + cachePath + ",name:" + name);
        File file = new File(cachePath, name);
        if (!file.exists()) {
            return createCacheFile(size, name, sourcePath, cachePath);
        } else {
            return file.getPath();
        }
    }

    // Writes a downsampled copy of the source image; returns null on failure
    private String createCacheFile(int size, String name, String sourcePath, String cachePath) {
        String cacheFilePath = null;
        OutputStream outputStream = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The divisor grows with file size: 1 to 4 units give 2, 5 to 9 give 3, and 10 to 14
            // give 4.
            int sInSampleSize = 2 + size / 5;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sInSampleSize;
            // decodeFile returns null when it cannot decode the file; the next line then throws,
            // the catch below handles it, and the method returns null.
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
            Log.d(TAG, "decode size:" + bitmap.getByteCount() + ",w: " + bitmap.getWidth() + ",h:" + bitmap.getHeight() + ",sample:"+sInSampleSize);
            File cacheFile = new File(cachePath, name);
            cacheFile.createNewFile();
            outputStream = new FileOutputStream(cacheFile);
            // Only names ending in ".png" or ".PNG" are written as PNG; every other name is
            // written as JPEG at quality 75.
            Bitmap.CompressFormat compressFormat = (name.endsWith(".png") || name.endsWith(".PNG")) ? Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG;
            bitmap.compress(compressFormat, 75, outputStream);
            // The pixels are freed as soon as they have been written, since the bitmap is not
            // needed afterwards.
            bitmap.recycle();
            cacheFilePath = cacheFile.getPath();
        } catch (Exception e) {
            cacheFilePath = null;
            e.printStackTrace();
        } finally {
            // The stream is closed in the finally block, whether the write succeeded or threw.
            if (outputStream != null) {
                try { outputStream.close(); } catch (IOException e) { }
            }
        }
        Log.d(TAG, "createCacheFile() end");
        return cacheFilePath;
    }

    private String buildCacheName(String sourcePath, String lastModified) {
        // The hash can be negative, which gives names such as "-12345_" followed by the
        // modification time.
        return String.valueOf(sourcePath.hashCode()) + "_" + lastModified;
    }

    /**
     * Each page is one ImageView tagged with its path; getCount reads imagePaths live, so list
     * changes need notifyDataSetChanged and the new adapter setting.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (imagePaths != null) return imagePaths.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = imagePaths.get(position);
            // The cast requires the root of show_image_layout to be an ImageView.
            ImageView view = (ImageView) LayoutInflater.from(ShowImageActivity.this).inflate(R.layout.show_image_layout, null);
            Log.d(TAG, "instantiateItem() path:"+path);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + path, imageSize, imageOptions);
            view.setImageBitmap(bitmap);
            view.setTag(path);
            container.addView(view);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // A long press pushes the current page's original file again, but only if a
                    // reduced copy was recorded for it; otherwise it returns false and the press
                    // is not consumed.
                    Log.d(TAG, "onLongClick():" + viewPager.getCurrentItem());
                    String path = imagePaths.get(viewPager.getCurrentItem());
                    for (ImageEntry e : imageEntries) {
                        if (e.sourcePath.equals(path) && e.cachePath != null) {
                            VibratorHelper.vibrateBriefly(getApplicationContext());
                            sendToTV(e.sourcePath);
                            return true;
                        }
                    }

                    return false;
                }
            });

            // Every page the pager builds goes through sendImage, including neighbouring pages
            // built ahead of time.
            if (!showOnly) sendImage(path);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView iv = (ImageView) object;
            // The removed view is the one instantiateItem returned as the page object.
            container.removeView(iv);
        }
    }

    private String getFileName(String path) {
        // Returns the file name without its directory or last extension.
        if (path == null) return null;
        // The last "/" is optional; a name without a "." is shown whole.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
    }

    private void initShareItems() {
        shareNames = new String[] {getString(R.string.share_to_friend), getString(R.string.share_to_qq),
            getString(R.string.share_to_friendMoment), getString(R.string.share_to_sina)};
        shareItems = new ArrayList<Map<String, Object>>();

        // Builds one item per platform, in shareNames order.
        for (int i = 0; i < shareNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("logo", shareIcons[i]);
            map.put("name", shareNames[i]);
            shareItems.add(map);
        }
    }

    /**
     * A null path only logs. Otherwise any unfinished push is cancelled with interruption before a
     * new task is started with the arguments "0" and the path.
     */
    private void sendToTV(String path) {
        if (path != null) {
            if (playTask != null && playTask.getStatus() != AsyncTask.Status.FINISHED) {
                Log.d(TAG, "cancel PlayMediaTask ");
                playTask.cancel(true);
            }

            Log.d(TAG, "startSendToTV():"+path);
            playTask = new PushMediaTask(getApplicationContext(), null);
            playTask.execute("0", path);
        } else {
            Log.w(TAG, "startSendToTV() path is:" + path);
        }
    }


    public void setWindowAlpha(float alpha) {
        // Changing the window's alpha dims or restores the whole activity window behind the popup.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        shareHandler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Success is reported only for the four platforms offered in the popup; completions from
        // any other platform are ignored.
        if (platform.getName().equals(QQ.NAME) || platform.getName().equals(Wechat.NAME)
                || platform.getName().equals(SinaWeibo.NAME) || platform.getName().equals(WechatMoments.NAME)) {
            shareHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // The error text is attached to the message, but shareHandler reads only the code.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.getMessage();
        shareHandler.sendMessage(msg);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Cancelled first so that no push is left running after the activity is gone.
        if (playTask != null) {
            Log.d(TAG, "onDestroy()---task cancel");
            playTask.cancel(true);
        }

        ShareSDK.stopSDK(this);
        // Detached so that no page selection can reach the listener after destruction.
        viewPager.removeOnPageChangeListener(pageChangeListener);

        // The send runs on its own thread, off the main thread, and only when a TV controller
        // exists and this viewer pushed its pictures (a show-only one leaves the TV as it is).
        if (!showOnly && IppManager.getInstance().getTvController() != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fileType", Integer.parseInt("0"));
                        IppManager.getInstance().getTvController()
                                .stopPlayMediaFile(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }
}
