// Stand-in for the yunzhisheng voice SDK (not served by any registry): the recognizer callbacks the app implements.
package cn.yunzhisheng.pro;

import java.util.List;

import cn.yunzhisheng.common.USCError;

public interface USCRecognizerListener {
    void onResult(String result, boolean isLast);

    void onEnd(USCError error);

    void onVADTimeout();

    void onUpdateVolume(int volume);

    void onRecognizerStart();

    void onUploadUserData(USCError error);

    void onRecordingStop(List<byte[]> data);
}
