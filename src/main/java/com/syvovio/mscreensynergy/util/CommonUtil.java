/*
 * Static helpers with no shared state: unit conversion, device and network identity, Wi-Fi and
 * hotspot state, text file I/O, regex input checks, image loading and Base64 image coding, app
 * version and signing-certificate checks, and media classification by extension. Because no field
 * is shared, the methods can be called in any order. A few build on one another. getLocalIp uses
 * formatIpAddress for a Wi-Fi client, and uses getLocalWlanIp when isWifiApEnabled reports a
 * hotspot; that check rests on a reflective call in getWifiApState. readFile checks fileExists
 * first, checkSignature prints its digest through bytesToHex, and deleteRecursively calls itself
 * for each directory entry.
 */
package com.syvovio.mscreensynergy.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil
{

    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     * 
     * @param dp
     *            A value in dp (density independent pixels) unit. Which we need
     *            to convert into pixels
     * @param context
     *            Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on
     *         device density
     */
    public static float dpToPx(Context context, float dp)
    {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        // The 0.5 makes a caller's cast to int round to the nearest pixel instead of truncating.
        // For example, 7 dp at density 1.5 is 10.5 px; adding 0.5 gives 11.0, which truncates to
        // 11.
        float px = dp * displayMetrics.density + 0.5f;
        return px;
    }

    /**
     * Joins manufacturer and model with an underscore and drops either part the platform reports
     * as "unknown". Manufacturer "Acme" and model "X1" give "Acme_X1", and an unknown manufacturer
     * gives just "X1".
     */
    public static String getDeviceName()
    {
        StringBuilder sb = new StringBuilder();
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("unknown"))
        {
            manufacturer = "";
        }
        else
        {
            manufacturer += "_";
        }

        String model = Build.MODEL;
        if (model.equals("unknown"))
        {
            model = "";
        }
        sb.append(manufacturer).append(model);
        return sb.toString();
    }

    public static String intToIpAddress(int ip)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf((ip & 0x000000ff)));
        buffer.append('.');
        buffer.append(String.valueOf((ip & 0x0000ff00) >> 8));
        buffer.append('.');
        buffer.append(String.valueOf((ip & 0x00ff0000) >> 16));
        buffer.append('.');
        buffer.append(String.valueOf((ip >> 24) & 0xff));

        return buffer.toString();
    }

    /**
     * Returns null for a null context, a missing WifiManager or missing connection info.
     */
    public static String getWifiMacAddress(Context context)
    {
        if (context == null)
        {
            return null;
        }

        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT output contains line
     * breaks, which decodeBase64Bitmap accepts because it decodes with the same flag.
     */
    public static String bitmapToBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        return base64;
    }

    public static String buildUrl(String objectId, String host, int port)
    {
        if (objectId == null || host == null)
        {
            return null;
        }

        try
        {
            return "http://" + host + ":" + port + "/"
                    + URLEncoder.encode(objectId, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 字节数组转十六进制字符串
     * 
     * @param bytes
     * @return
     */
    private static String bytesToHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // Integer.toHexString sign-extends a negative byte, so (byte) -1 yields "ffffffff" and
            // only the last two digits are kept. A value of 10 yields "a" and is padded to "0a".
            // Each byte thus becomes exactly two uppercase digits.
            String s = Integer.toHexString(bytes[i]);
            int len = s.length();
            if (len == 1)
            {
                s = "0" + s;
            }
            if (len > 2)
            {
                s = s.substring(len - 2, len);
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    public static void copyToClipboard(View v, String content)
    {
        ClipboardManager cm = (ClipboardManager) v.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
    }

    /**
     * A URL that does not start with one of the five prefixes below becomes null. The loader then
     * shows the placeholder through showImageForEmptyUri instead of loading. The same placeholder
     * shows during loading, and results are cached in memory and on disk.
     */
    public static void displayImage(String thumbUrl, ImageView imageView,
            int placehodler)
    {
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .resetViewBeforeLoading(true).showImageOnLoading(placehodler)
                .showImageForEmptyUri(placehodler).build();
        if (thumbUrl == null
                || !(thumbUrl.startsWith("http://")
                        || thumbUrl.startsWith("file:///")
                        || thumbUrl.startsWith("content://")
                        || thumbUrl.startsWith("assets://") || thumbUrl
                        .startsWith("drawable://")))
        {
            thumbUrl = null;
        }
        loader.displayImage(thumbUrl, imageView, displayOptions);
    }

    /**
     * Showing forces the keyboard for this view and returns the manager's result. Hiding is tried
     * only while the manager reports it is active and uses the view's window token; otherwise
     * false is returned.
     */
    public static boolean toggleSoftInput(View v, boolean visible)
    {
        if (visible)
        {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }

        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen)
        {
            return imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        return false;
    }

    /**
     * Accepts exactly eleven digits whose first is 1 and second is 3 to 9: "13000000000" passes,
     * "12000000000" does not. The text must not be null, because Pattern.matcher throws on null.
     */
    public static boolean isPhoneNumber(String text)
    {
        String regex = "^(1[3-9])\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Replaces rather than appends: it deletes any old file, creates missing parent directories,
     * creates an empty file, and writes with the default charset. It returns false when directory
     * or file creation fails or the write throws. A failure while flushing or closing is only
     * logged, and the method still returns true.
     */
    public static boolean writeFile(String text, String file)
    {
        File fileObj = new File(file);
        if (fileObj.exists())
        {
            fileObj.delete();
        }

        File dir = fileObj.getParentFile();

        if (!dir.exists())
        {
            boolean ok = dir.mkdirs();

            if (!ok)
            {
                return false;
            }
        }

        try
        {
            boolean suc = fileObj.createNewFile();
            if (!suc)
            {
                return false;
            }
        }
        catch (IOException e)
        {

            e.printStackTrace();
            return false;
        }
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(fileObj);
            writer.write(text);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * 获取版本号
     * 
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context)
    {
        // Looks up this app's own package; any exception, such as a missing package, is logged and
        // becomes -1.
        try
        {
            // 获取packagemanager的实例
            String packageName = context.getApplicationInfo().packageName;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            return packInfo.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取无线局域网接口上第一个非回环的IPv4地址
     * 
     * @return ip地址
     */
    public static String getLocalWlanIp()
    {
        // Walks interfaces in enumeration order and returns the first address that is on an
        // interface whose name contains "wlan", is not loopback, and is 4 bytes long (IPv4). IPv6
        // addresses are skipped. Returns null when nothing matches or a SocketException occurs.
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                String name = intf.getName();
                if (name.contains("wlan"))
                {
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements();)
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress())
                        {
                            if (inetAddress.getAddress().length == 4)
                            {
                                Log.d("Util", inetAddress.getHostAddress());
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }

        }
        catch (SocketException ex)
        {
            Log.e("Util", ex.toString());
        }
        return null;
    }

    public static String formatIpAddress(int ipAddress)
    {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * Accepts 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" and "abc_123" do not.
     */
    public static boolean isAlphanumericId(String text)
    {
        String regex = "^[a-zA-Z0-9]{6,16}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * 获取版本名称
     * 
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context)
    {
        try
        {
            // 获取packagemanager的实例
            String packageName = context.getApplicationInfo().packageName;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            String version = packInfo.versionName;
            return version;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "012345" passes; "12345", "1234567" and "12a456" do not.
     */
    public static boolean isSixDigitCode(String text)
    {
        String regex = "^[0-9]{6}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();

    }

    /**
     * Invalid Base64 throws IllegalArgumentException, which is caught and becomes null. Bytes that
     * are not a decodable image make BitmapFactory return null as well.
     */
    public static Bitmap decodeBase64Bitmap(String imgUrl)
    {
        try
        {
            byte[] vByteArray = Base64.decode(imgUrl, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(vByteArray, 0,
                    vByteArray.length);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The context must be non-null and must supply a WifiManager.
     */
    public static String getWifiSsid(Context context)
    {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return info != null ? info.getSSID() : null;
    }

    public static String getLocalIp(Context context)
    {
        String ip = null;
        if (context == null)
        {
            return null;
        }

        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        try
        {
            if (wm.isWifiEnabled())
            {
                int ipInt = wm.getConnectionInfo().getIpAddress();
                ip = formatIpAddress(ipInt);
            }
            else if (isWifiApEnabled(context))
            {
                ip = getLocalWlanIp();
            }
        }
        catch (Exception e)
        {
            FileLogger.errorWithThrowable("Util", "error when get ip", e);
        }

        if (ip == null)
        {
            ip = "0.0.0.0";
        }
        return ip;
    }

    public static boolean fileExists(String fileName)
    {
        return new File(fileName).exists();
    }

    /**
     * Returns null when the file is missing or reading throws, so an empty file (empty string) can
     * be told apart from a missing one. Text is read in 1024-char chunks with the default charset,
     * and a failure on close is ignored.
     */
    public static String readFile(String fileName)
    {
        boolean exists = fileExists(fileName);
        if (!exists)
        {
            return null;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder(1000);

        try
        {
            reader = new BufferedReader(new FileReader(fileName));

            char[] buffer = new char[1024];

            int len;

            while ((len = reader.read(buffer)) != -1)
            {
                sb.append(String.valueOf(buffer, 0, len));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return sb.toString();
    }

    /**
     * Order matters: getWifiApState selects a constant by index, so these five must keep their
     * positions, with ENABLED at index 3.
     */
    public enum WifiApState
    {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

    private static WifiApState getWifiApState(Context context)
    {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        int tmp = 0;
        try
        {
            // hidden WifiManager API, called through reflection
            Method method = wm.getClass().getMethod("getWifiApState");
            tmp = ((Integer) method.invoke(wm));

            // Values above 10 are reduced by 10, so 13 and 3 both select index 3, ENABLED. A value
            // still outside 0 to 4, such as 5 to 10 or a negative, throws
            // ArrayIndexOutOfBoundsException and ends as FAILED.
            if (tmp > 10)
            {
                tmp = tmp - 10;
            }

            return WifiApState.class.getEnumConstants()[tmp];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

    public static boolean isWifiApEnabled(Context context)
    {
        WifiApState state = getWifiApState(context);
        return state == WifiApState.WIFI_AP_STATE_ENABLED;
    }

    /**
     * Hashes the encoded first signing certificate with SHA-1 and compares the 40 uppercase hex
     * digits with the fixed string. Only a mismatch returns false; having no signatures, or any
     * exception during lookup, parsing or hashing, leaves the result true.
     */
    public static boolean checkSignature(Context context)
    {
        PackageInfo pi = null;
        try
        {
            pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = pi.signatures;
            if (signs != null && signs.length > 0)
            {
                Signature sign = signs[0];

                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory
                        .generateCertificate(new ByteArrayInputStream(sign
                                .toByteArray()));
                MessageDigest md = MessageDigest.getInstance("SHA1");
                // The digest covers the whole encoded certificate, not just its public key.
                byte[] publicKey = md.digest(cert.getEncoded());
                String key = bytesToHex(publicKey);
                Log.d("Util", "Key:" + key);

                if (!"D1DAD0049012BDFCCBC08472F0756353A093F65A".equals(key))
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Deletes depth-first: a file directly, a directory after its entries. Null, empty or
     * nonexistent paths give false. Results for the entries are ignored, so if any entry survives,
     * the final delete of the directory fails and false is returned.
     */
    public static boolean deleteRecursively(String destFileName)
    {
        if (destFileName == null || destFileName.isEmpty())
        {
            return false;
        }

        File file = new File(destFileName);
        if (file.isFile())
        {
            return file.delete();
        }

        if (!file.isDirectory())
        {
            return false;
        }

        File[] files = file.listFiles();
        if (files != null && files.length != 0)
        {
            int index = 0;
            for (int count = files.length; index < count; ++index)
            {
                deleteRecursively(files[index].getAbsolutePath());
            }
        }

        return file.delete();
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeQuietly(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    public static int getMediaType(String url)
    {
        int type = -1;
        if (url == null)
            return type;
        int dotIndex = url.lastIndexOf('.');
        if (dotIndex < 0)
            return type;
        String extname = url.substring(dotIndex);
        if (extname.equalsIgnoreCase(".jpg") || extname.equalsIgnoreCase(".jpeg")
                || extname.equalsIgnoreCase(".bmp") || extname.equalsIgnoreCase(".png")
                || extname.equalsIgnoreCase(".gif") || extname.equalsIgnoreCase(".tif"))
        {
            type = 0;
        }
        else if (extname.equalsIgnoreCase(".mp3") || extname.equalsIgnoreCase(".aac")
                || extname.equalsIgnoreCase(".wma"))
        {
            type = 1;
        }
        else if (extname.equalsIgnoreCase(".avi")
                || extname.equalsIgnoreCase(".mp4")
                || extname.equalsIgnoreCase(".wmv")
                || extname.equalsIgnoreCase(".3gp")
                || extname.equalsIgnoreCase(".vob")
                || extname.equalsIgnoreCase(".mkv")
                || extname.equalsIgnoreCase(".flv")
                || extname.equalsIgnoreCase(".f4v")
                || extname.equalsIgnoreCase(".mov")
                || extname.equalsIgnoreCase(".m4v")
                || extname.equalsIgnoreCase(".m2t")
                || extname.equalsIgnoreCase(".m2ts")
                || extname.equalsIgnoreCase(".ts")
                || extname.equalsIgnoreCase(".tp")
                || extname.equalsIgnoreCase(".trp")
                || extname.equalsIgnoreCase(".mpeg")
                || extname.equalsIgnoreCase(".dat")
                || extname.equalsIgnoreCase(".rm") 
                || extname.equalsIgnoreCase(".rmvb"))
        {
            type = 2;
        }

        return type;
    }
}
