/*
 * Gathers stateless static helpers used across the app: Java serialization to and from Base64 text
 * (the format AppPreferences stores), JSON-to-map conversion, file reading and writing, device,
 * network and version queries, a password strength check, keyboard hiding, view measuring and
 * daily log files. Many helpers catch their own exceptions and fall back to an empty, null or zero
 * result instead of throwing. getDeviceGuid ties several together, keeping the ID in
 * AppPreferences and in a Base64 file at AppPreferences.storagePath.
 */
package com.telvolia.mcsappframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {


    /**
     * 将对象序列化为Base64字符串
     */
    public static String serialize(Object obj) {
        // On any serialization failure the result stays empty.
        String result = "";
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            // Base64.DEFAULT inserts line breaks into long output; deserialize decodes the same
            // format.
            result = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
            oo.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 检查密码有效性
     */
    public static Boolean isValidPassword(String pwd) {
        // Rejects anything under six characters, then multiplies the differences between
        // neighbouring characters, counting a zero difference as 1; a product of magnitude 50 or
        // less fails. Example: "123456" has five differences of 1, so the product is 1 and it is
        // rejected.
        if (pwd.length() < 6)
            return false;
        char[] pwdchars = pwd.toCharArray();
        int step = 1;
        for (int i = pwdchars.length - 1; i > 0; i--)
            if (i > 0) {
                int dvalue = pwdchars[i] - pwdchars[i - 1];
                dvalue = dvalue == 0 ? 1 : dvalue;
                step = step * dvalue;
            }
        if (Math.abs(step) <= 50)
            return false;
        else
            return true;
    }

    /**
     * 将Base64字符串反序列化为对象
     */
    public static Object deserialize(String str) {
        Object obj = null;
        try {
            // A null input throws inside the try and, like any decode or class-loading failure,
            // yields null.
            byte[] base64Bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            ois.close();
        } catch (Exception e) {
        }
        return obj;
    }
    public static ArrayMap<String, Object> jsonToMap(String json){
        ArrayMap<String, Object> retMap = new ArrayMap<String, Object>();
        try {
            // Malformed JSON throws before any entry is added, so the caller gets an empty map;
            // values are kept as JSONObject.get returns them, so nested objects and arrays stay
            // JSON types.
            JSONObject jsonObj = new JSONObject(json);
            Iterator iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                retMap.put(key, jsonObj.get(key));
            }
        }catch (Exception e)
          {          }
        return retMap;
    }

    public static String readFileToString(String filePath) {
        String strData = null;
        // A missing file raises FileNotFoundException, which is an IOException, so null is
        // returned.
        try (FileInputStream fis = new FileInputStream(filePath)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) >= 0) {
                os.write(buf, 0, len);
            }
            // Bytes are decoded with the platform default charset.
            strData = new String(os.toByteArray());
            // The file stream is closed on success and on an IOException, which returns null.
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strData;
    }

    public static void writeFile(String content, String filePath) throws Exception {
        // The parent folder is everything before the last slash, so filePath must contain one or
        // substring throws.
        String path = filePath.substring(0, filePath.lastIndexOf("/"));
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        byte[] bytes = content.getBytes();
        // Any existing file is overwritten, and write errors propagate to the caller.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(bytes);
        }
    }

    public static String getDeviceGuid(Context ctx) {
        String deviceGuid = "";
        String filePath="";
        try {
            // Lookup order is the preferences entry, then the file at storagePath, then a new
            // random UUID; whatever is found is copied back to preferences.
            String guid = AppPreferences.getInstance().getString("DeviceGUID");
            try {
                if (TextUtils.isEmpty(guid)) {
                    guid = CommonUtils.readFileToString(AppPreferences.storagePath);
                }
                if (!TextUtils.isEmpty(guid)) {
                    // Base64.DEFAULT ends its output with a newline, so text read from the file
                    // carries one that would stop isBase64 from matching.
                    if(guid.contains("\n"))
                       guid= guid.replace("\n","");
                    AppPreferences.getInstance().putString("DeviceGUID", guid);
                    filePath=AppPreferences.storagePath;
                    File file = new File(filePath);
                    // The file is written only when absent, so an existing file is never replaced
                    // here.
                    if (!file.exists())
                        writeFile(Base64.encodeToString(guid.getBytes(), Base64.DEFAULT), filePath);
                    try {
                        // Text taken from the file is Base64 and is decoded here, while a plain
                        // UUID contains hyphens the pattern rejects and passes unchanged. Example:
                        // after preferences are cleared, the file's encoded text is saved to
                        // preferences as is, and that run and later ones all decode it to the same
                        // UUID.
                        if(isBase64(guid))
                            guid=new String(Base64.decode(guid.getBytes(), Base64.DEFAULT));
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                } else {
                    // With nothing stored, preferences keep the plain UUID and the file gets its
                    // Base64 form.
                    guid = UUID.randomUUID().toString();
                    AppPreferences.getInstance().putString("DeviceGUID", guid);
                    filePath=AppPreferences.storagePath;
                    writeFile(Base64.encodeToString(guid.getBytes(), Base64.DEFAULT),filePath);
                }
                deviceGuid = guid;
            } catch (Exception ex) {
                deviceGuid = "00000000-0000-0000-0000-000000000000";
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return deviceGuid;
    }

    public static String getDeviceInfo(Context ctx) {
        StringBuilder retStr = new StringBuilder();
        // Builds comma-separated "label:value" pairs from Build fields; with a null ctx only these
        // are included.
        retStr.append("名称:" + Build.DEVICE + ",");
        retStr.append("型号:" + Build.MODEL + ",");
        retStr.append("处理器:" + Build.BOARD + ",");
        retStr.append("制造商:" + Build.MANUFACTURER + ",");
        retStr.append("品牌:" + Build.BRAND + ",");
        retStr.append("android版本:" + Build.VERSION.SDK_INT + ",");
        retStr.append("系统版本:" + Build.VERSION.RELEASE + ",");
        if (ctx != null) {
            try {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                retStr.append("分辨率:" + (screenWidth + "*" + screenHeight) + ",");
                // If the package lookup fails, the resolution already appended stays and only the
                // install time is dropped.
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                retStr.append("应用第一次安装时间:" + DateUtils.formatDate(packageInfo.firstInstallTime) + ".");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return retStr.toString();
    }

    public static int getSimOperatorCode(Context ctx) {
        try {
            // Any failure, including an empty or non-numeric operator string, gives 0.
            return Integer.parseInt(((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                // Returns the first non-loopback IPv4 address in interface enumeration order, or
                // an empty string when none is found or listing fails.
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return "";
    }

    public static String getNetworkType(Context ctx) {
        try {
            NetworkInfo aNet = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Any active network that is not mobile is reported as "WIFI"; with no active network
            // the null result throws and an empty string is returned.
            if (aNet.getType() != ConnectivityManager.TYPE_MOBILE)
                return "WIFI";
            int simOperator = getSimOperatorCode(ctx);
            String opName = "";
            // The operator code selects a prefix label ending in a space before the subtype name;
            // unmatched codes give no prefix.
            switch (simOperator) {
                case 46000:
                case 46002:
                    opName = "CMCC ";
                    break;
                case 46001:
                    opName = "Unicom ";
                    break;
                case 46003:
                    opName = "Telecom ";
                    break;
            }
            return opName + aNet.getSubtypeName();
        } catch (Exception e) {
        }
        return "";
    }

    public static VersionInfo getAppVersionInfo(Context ctx) {
        VersionInfo versionInfo = new VersionInfo();
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionInfo.versionName = packageInfo.versionName;
            // If the lookup fails, versionName stays null and versionCode stays 0.
            versionInfo.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    public final static class VersionInfo {
        public String versionName;
        public int versionCode;
    }
    public static void hideKeyboard(Activity cx) {
        try {
            InputMethodManager imm = (InputMethodManager) cx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus gives null, the exception is swallowed and
            // nothing happens.
            imm.hideSoftInputFromWindow(cx.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    public static boolean isBase64(String str) {
        // Requires whole four-character groups with padding only in the last group, so text
        // containing line breaks never matches.
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }

    public static Boolean isNetworkConnected(Context ctx) {
        Boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True as soon as any listed network reports CONNECTED.
        NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                    break;
                }
                continue;
            }
        }
        return connected;
    }
    /**
     * 计算view的宽高
     */
    public static void measureView(View view) {
        // Views without layout params are measured as full width and wrapped height.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 with no padding leaves the width to be decided by the layout params
        // alone.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly; match-parent, wrap-content and zero
        // heights are measured unconstrained.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // Afterwards getMeasuredWidth and getMeasuredHeight hold the results, even for a view not
        // yet laid out.
        view.measure(childWidthSpec, childHeightSpec);
    }
    /**
     * 将log信息写入文件中
     */
    public static String writeLog(
            String log) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // HH is the 24-hour clock, so morning and afternoon entries differ.
        SimpleDateFormat tt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        String time = tt.format(new Date());
        // Each entry is the timestamp, an arrow, the message and a trailer ending in the system
        // line separator.
        sb.append(time + "-->" + log + "----\r\n\t"
                + System.getProperty("line.separator"));
        String filename;
        try {
            // One file per day, opened in append mode, so calls on the same day share a file.
            filename = "Log-" + dd.format(new Date()) + ".log";
            // When external storage is not mounted nothing is written, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String urlPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/PBMS/" + "Log/";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File d = new File(urlPath);
                    if (!d.exists()) {
                        d.mkdirs();
                    }
                    try (FileOutputStream outputStream = new FileOutputStream(
                            urlPath + filename, true)) {
                        outputStream.write(sb.toString().getBytes());
                    }
                }
            }

        } catch (Exception e) {
            // Any failure creating the folder or writing gives null instead of the name.
            return null;
        }
        // Only the bare file name is returned, without its directory.
        return filename;
    }
}
