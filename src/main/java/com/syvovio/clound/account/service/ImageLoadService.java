/*
 * Uploads one image file to Qiniu cloud storage through a single shared UploadManager, and reports
 * progress and completion only through LogUtil. getInstance creates the one instance on its first
 * call, and that instance builds its manager as it is constructed. upLoadSignleImage ignores the
 * handler and options its caller passes, using its own callbacks instead, so the caller never
 * receives the upload result.
 */
package com.syvovio.clound.account.service;

import com.syvovio.clound.account.utils.LogUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * 描述：上传头像的相关服务
 */
public class ImageLoadService {
    private static ImageLoadService mImageLoadService;
    private UploadManager uploadManager = newUploadManager();

    /**
     * The SDK finds its upload host itself; the setting "qiniu.up.host" names another one.
     */
    private static UploadManager newUploadManager() {
        String host = System.getProperty("qiniu.up.host");
        return host == null ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).build());
    }

    public static ImageLoadService getInstance(){
        if(mImageLoadService==null){
            mImageLoadService=new ImageLoadService();
        }
        return mImageLoadService;
    }

    /**
     * 上传单个图片
     * @param key 自定义key值(用户账号account)
     * @param imagePath  图片路径
     * @param token 七牛云token
     * @param upCompletionHandler 回调接口（未使用，内部使用自己的回调）
     * @param uploadOptions 上传参数（未使用，内部使用自己的参数）
     */
    public void upLoadSignleImage(String key,String imagePath,String token,UpCompletionHandler upCompletionHandler,UploadOptions uploadOptions){
        // The field is set when the instance is created, so this rebuild runs only if something
        // has set it to null, and it keeps the same host choice.
        if(uploadManager==null){
            uploadManager=newUploadManager();
        }


        // This replaces the caller's handler, so the outcome of the upload is only logged and
        // never handed back.
        upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                LogUtil.e("qiniu", "key= " + key + "  info= " + info.toString() + "  info.isOk()" + info.isOK());
            }
        };

        UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                LogUtil.e("qiniu", "头像上传进度: " + percent);
            }
        };

        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returning false on every poll means an upload, once started, cannot be stopped
                // from here.
                return false;
            }
        };


        // This sets no custom parameters, no MIME type and no CRC check; only the progress logger
        // and the cancellation signal are supplied.
        uploadOptions = new UploadOptions(null, null, false, upProgressHandler, upCancellationSignal);

        // The Qiniu put call runs asynchronously, so this method returns before the upload
        // finishes, and the result arrives only in the callback above.
        uploadManager.put(imagePath, key, token, upCompletionHandler, uploadOptions);

    }






    }
