/*
 * Classifies TVs by case-sensitive substrings of their display ID and by version code, and wakes a
 * TV with a UDP broadcast Wake-on-LAN magic packet built from its MAC. Because the checks are
 * plain contains tests, "ZLM60HiS2" also matches the "ZLM60HiS" check. isSupportedTv uses this to
 * reject the shorter family unless the longer variant also matches.
 */
package com.syvovio.mscreensynergy.util;

import com.syvovio.chiq3.TvDescriptionInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TvModelChecker {

    private static byte hexDigitValue(char digit)
    {
        String str = "0123456789ABCDEF";
        // Gives a digit's position, 0 to 15, in the uppercase string; hexToBytes uppercases first,
        // so lowercase input works.
        return (byte)str.indexOf(digit);
    }

    public static boolean isNotZlm50Tv(TvDescriptionInfo tv)
    {
        return !isZlm50(tv.getDisplayId());
    }

    public static boolean isNewTvVersion(TvDescriptionInfo tv)
    {
        FileLogger.debug("TVPlatformTool", "tv name:" + tv.getVersionName() + ",tv code:" + tv.getVersionCode());
        // True only for version codes above 318 on TVs outside the ZLS59Gi, ZLM60HiS and ZLM50HiS
        // families; tv must not be null.
        if(tv.getVersionCode() > 318 && !isZls59Gi(tv.getDisplayId()) && !isZlm60(tv.getDisplayId()) && !isZlm50(tv.getDisplayId()))
        {
            return true;
        }
        return false;
    }

    public static boolean isSupported()
    {
        return true;
    }

    public static boolean isSupportedTv(TvDescriptionInfo tv)
    {
        // Rejects null and ZLM50HiS. ZLM60HiS passes only as ZLM60HiS2, and ZLS59Gi only as
        // ZLS59GiQ2. Any other ID is supported.
        if(tv == null || isZlm50(tv.getDisplayId()) || (isZlm60(tv.getDisplayId())&&!isZlm60Hi2(tv.getDisplayId())) || (isZls59Gi(tv.getDisplayId())
                && !isZls59GiQ2(tv.getDisplayId()))){
            return false;
        }
        return true;
    }

    public static boolean isVersionAbove320(TvDescriptionInfo tv){
        FileLogger.debug("TVPlatformTool", "info:" + tv);
        return tv != null && tv.getVersionCode() > 320;
    }

    public static boolean isZls59Gi(String model)
    {
        return model.contains("ZLS59Gi");
    }

    public static boolean isZls59GiQ2(String model)
    {
        return model.contains("ZLS59GiQ2");
    }

    public static boolean isZlm50(String model)
    {
        return model.contains("ZLM50HiS");
    }

    public static boolean isZlm60(String model)
    {
        return model.contains("ZLM60HiS");
    }

    public static boolean isZlm50OrZlm60(String model)
    {
        return isZlm60(model) || isZlm50(model);
    }

    public static boolean isZlm60Hi2(String model)
    {
        return model.contains("ZLM60HiS2");
    }

    public static boolean isZlm65(String model)
    {
        return model.contains("ZLM65HiS");
    }

    public static boolean isZlm50OrZlm60Tv(TvDescriptionInfo tv) {
        return tv != null && (isZlm60(tv.getDisplayId()) || isZlm50(tv.getDisplayId()));
    }

    /**
     * 在新线程中向指定MAC地址发送魔术包以唤醒电视
     */
    public static void wakeOnLan(final String mac) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // A null or empty MAC ends the thread at once, and send errors are only printed.
                if (null == mac || mac.length() <= 0) {
                    return;
                }

                try {
                    sendMagicPacket(mac);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送魔术包: 将MAC地址重复16次附加到"ffffffffffff"之后生成魔术包，转化为字节后以UDP广播发送出去
     * 
     * @throws IOException
     */
    private static void sendMagicPacket(String macStr) throws IOException {
        String target = "ffffffffffff";
        String macHex = normalizeMac(macStr);
        if (macHex == null)
            return;

        // Six leading 0xFF bytes plus sixteen copies of the 6-byte MAC make a 102-byte packet; a
        // MAC without '-' or ':' sends nothing.
        int targetCnt = 16;
        for (int i = 0; i < targetCnt; i++) {
            target += macHex;
        }

        byte[] bytes = hexToBytes(target);
        InetAddress address = InetAddress.getByName("255.255.255.255");
        int port = 2304;
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
                address, port);
        DatagramSocket sender = new DatagramSocket();
        try {
            sender.send(packet);
        } finally {
            sender.close();
        }
        FileLogger.debug("TVPlatformTool", "powerOnByWOLW: " + macStr);
    }

    private static String normalizeMac(String mac) {

        String separator = null;
        if (mac.contains("-"))
            separator = "-";
        else if (mac.contains(":"))
            separator = ":";
        else
            return null;

        // Only one kind of separator is removed: "AA:BB:CC:DD:EE:FF" gives "aabbccddeeff".
        return mac.replace(separator, "").toLowerCase();
    }

    /**
     * 把16进制字符串转换成字节数组
     * 
     * @return byte[]
     */
    private static byte[] hexToBytes(String hexString) {
        if (null == hexString || hexString.equals(""))
            return null;

        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each byte takes two digits, high nibble first: "FF" gives 15 << 4 | 15, which is
            // 0xFF. An odd trailing digit is ignored.
            d[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
        }
        return d;
    }
}
