/*
 * Keeps app settings in one private shared-preferences file behind a lazily created singleton.
 * Strings and arbitrary objects are stored as Base64 text from CommonUtils.serialize and read back
 * through CommonUtils.deserialize, while booleans and ints are stored natively. One editor is
 * shared by every write method, and each write commits synchronously before returning. Timed cache
 * entries wrap a value with an expiry time, and code lists use keys prefixed with "Codes" so they
 * never collide with objects stored under the bare ID.
 */
package com.telvolia.mcsappframework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telvolia.mcsappframework.StringIds;
import com.telvolia.mcsappframework.entity.SPCache;

import java.util.ArrayList;
import java.util.Calendar;

import org.litepal.LitePalApplication;

public class AppPreferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Computed once when the class loads, so the LitePal application context must already exist;
     * the path joins external storage, the package name and a string resource.
     */
    public static final String storagePath = Environment.getExternalStorageDirectory()+"/"+LitePalApplication.getContext().getPackageName()+"/"+LitePalApplication.getContext().getResources().getString(StringIds.Txt);

    private AppPreferences(Context ctx) {
        prefs = ctx.getSharedPreferences("MCSPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.commit();
    }
    private static volatile AppPreferences instance;
    public static AppPreferences getInstance() {
        // Checked again inside the lock, so two threads passing the outer check at once still
        // construct only one.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(LitePalApplication.getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Removes a sheet's code list saved with saveCodes.
     */
    public void clearCodes(String id) {
        remove("Codes" + id);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 获取未过期的缓存
     */
    public Object getCache(String key) {
        // A missing key comes back as null here; an expired entry also gives null but stays stored
        // until overwritten or removed.
        SPCache spCache = (SPCache) getObject(key);
        if (spCache == null)
            return null;
        // The entry counts as valid while now is before or exactly at its expiry time.
        if (Calendar.getInstance().getTime().compareTo(spCache.getUsefulTime()) <= 0)
            return spCache.getCacheValue();
        return null;
    }

    public Object getObject(String key) {
        // Missing keys and values that fail to decode both come back as null.
        return CommonUtils.deserialize(prefs.getString(key, null));
    }

    public String getString(String key) {
        // Strings are stored serialized, so the raw text is decoded first; a missing key or an
        // undecodable value becomes null.
        String value =  (String) CommonUtils.deserialize(prefs.getString(key, ""));
        // Both a null result and the literal "[]" are reported as an empty string.
        return value != null && !"[]".equals(value) ? value : "";
    }

    /**
     * Reads a sheet's code list saved with saveCodes, or null.
     */
    public Object loadCodes(String id) {
        return getObject("Codes" + id);
    }

    public void remove(String key) {
        try {
            editor.remove(key);
            editor.commit();
        } catch (Exception ex) {
        }

    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Replaces any earlier value under key; the expiry is the current time moved on by exptime
     * through DateUtils.addTime.
     */
    public void putCache(String key, Object value, int exptime) {
        SPCache cache = new SPCache();
        cache.setCacheValue(value);
        cache.setUsefulTime(DateUtils.addTime(Calendar.getInstance().getTime(), exptime));
        editor.putString(key, CommonUtils.serialize(cache));
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putObject(String key, Object value) {
        editor.putString(key, CommonUtils.serialize(value));
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, CommonUtils.serialize(value));
        editor.commit();
    }

    /**
     * Stores a sheet's scanned code list under a key of its own, apart from objects stored under
     * the bare sheet ID.
     */
    public void saveCodes(String id, ArrayList<String> codes) {
        putObject("Codes" + id, codes);
    }
}
