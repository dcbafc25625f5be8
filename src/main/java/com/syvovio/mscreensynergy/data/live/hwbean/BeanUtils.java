package com.syvovio.mscreensynergy.data.live.hwbean;

/**
 * 数据对象的辅助方法。
 */
public class BeanUtils {

    /**
     * An empty string becomes null.
     */
    public static String filterEmptyString(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return value;
    }
}
