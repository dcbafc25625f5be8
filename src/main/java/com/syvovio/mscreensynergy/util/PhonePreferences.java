package com.syvovio.mscreensynergy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p/>
 * 手机数据持久化管理类，目前使用的是SharedPreferences. 保存数据后立即使用 Editor.commit() 提交
 */
public class PhonePreferences
{
    /**
     * One instance per process. The context given on the first call picks the preferences file,
     * and later context arguments are ignored.
     */
    private static volatile PhonePreferences instance;

    private SharedPreferences preferences;

    /**
     * A single editor is shared by all callers, so the next commit writes edits that any caller
     * has made.
     */
    private SharedPreferences.Editor editor;

    private PhonePreferences(Context context)
    {
        // Only the first getInstance call reaches this, and a null context there throws.
        if (context == null)
        {
            throw new NullPointerException("context cannot when first used!");
        }
        preferences = context.getSharedPreferences("chiq3_phone_preference",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PhonePreferences getInstance(Context c)
    {
        if (instance == null)
        {
            synchronized (PhonePreferences.class)
            {
                if (instance == null)
                {
                    instance = new PhonePreferences(c);
                }
            }
        }
        return instance;
    }

    public void commit()
    {
        editor.commit();
    }

    /**
     * Set a String value in the preferences and commit it at once.
     * 
     * @param key
     *            The name of the preference to modify
     * @param value
     *            The new value for the preference
     */
    public void putString(String key, String value)
    {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its result is discarded here.
        commit();
    }

    /**
     * Set a boolean value in the preferences and commit it at once.
     * 
     * @param key
     *            The name of the preference to modify
     * @param value
     *            The new value for the preference
     */
    public void putBoolean(String key, boolean value)
    {
        editor.putBoolean(key, value);
        commit();
    }

    /**
     * Remove a preference value and commit the change at once.
     * 
     * @param key
     *            The name of the preference to remove.
     * @return Returns true if the new values were successfully written to
     *         persistent storage.
     */
    public boolean remove(String key)
    {
        // Unlike the put methods, this returns the result of the commit.
        return editor.remove(key).commit();
    }

    /**
     * Retrieve a String value from the preferences.
     * 
     * @param key
     *            The name of the preference to retrieve.
     * @param defValue
     *            Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws
     *         ClassCastException if there is a preference with
     *         this name that is not a String.
     */
    public String getString(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }

    /**
     * Retrieve a boolean value from the preferences.
     * 
     * @param key
     *            The name of the preference to retrieve.
     * @param defValue
     *            Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws
     *         ClassCastException if there is a preference with this
     *         name that is not a boolean.
     */
    public boolean getBoolean(String key, boolean defValue)
    {
        return preferences.getBoolean(key, defValue);
    }

}
