/*
 * Wraps one SharedPreferences file with typed getters and setters plus a first-run defaults pass.
 * The constructor opens the file and runs setDefaults: prepareDefaults opens an editor, then the
 * subclass's setDefaultsOverride queues values through the setDefaultX methods, which skip keys
 * already stored, and commitDefaults writes them. Defaults therefore fill only missing keys and
 * never overwrite saved values. Indexed variants append "_index_" and the index to the key, while
 * the int array helpers use a separate key_0, key_1 scheme.
 */
package com.brabelio.rebus.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BasePrefs {

    public Context mCtx;
    public SharedPreferences mPrefs;
    SharedPreferences.Editor mDefaultsEdit;

    private static final String INDEX = "_index_";

    protected BasePrefs(Context ctx, String fileName) {
        // Keeps the application context rather than ctx itself; subclasses use it for resources
        // and broadcasts. A null fileName selects the app's default preferences file, otherwise a
        // private named file.
        mCtx = ctx.getApplicationContext();
        if (fileName == null)
            mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        else
            mPrefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // Called from the constructor, so an overriding setDefaultsOverride runs before the
        // subclass's field initializers and constructor body and may rely only on mCtx and mPrefs.
        setDefaults();
    }

    private final void setDefaults() {
        prepareDefaults();

        setDefaultsOverride();

        commitDefaults();
    }

    public void reset() {
        // Clears every key synchronously, then reapplies defaults, so afterwards the file holds
        // only the default values.
        mPrefs.edit().clear().commit();

        setDefaults();
    }

    /**
     * Empty hook; subclasses queue their defaults here through the setDefaultX methods.
     */
    public synchronized void setDefaultsOverride() {
    }

    public void prepareDefaults() {
        mDefaultsEdit = mPrefs.edit();
    }

    public void commitDefaults() {
        mDefaultsEdit.commit();
    }

    public void setDefaultBoolean(String key, boolean value) {
        // Checks the committed file, not the pending editor, so queuing the same key twice in one
        // pass keeps the later value.
        if(!mPrefs.contains(key)) {
            mDefaultsEdit.putBoolean(key, value);
        }
    }

    public void setDefaultFloat(String key, float value) {
        if(!mPrefs.contains(key)) {
            mDefaultsEdit.putFloat(key, value);
        }
    }

    public void setDefaultInt(String key, int value) {
        if(!mPrefs.contains(key)) {
            mDefaultsEdit.putInt(key, value);
        }
    }

    public void setDefaultLong(String key, long value) {
        if(!mPrefs.contains(key)) {
            mDefaultsEdit.putLong(key, value);
        }
    }

    public void setDefaultString(String key, String value) {
        if(!mPrefs.contains(key)) {
            mDefaultsEdit.putString(key, value);
        }
    }

    public void setDefaultStringSet(String key, Set<String> value) {
        if(!mPrefs.contains(key)) {
            mDefaultsEdit.putStringSet(key, value);
        }
    }

    // ----------------
    // Default setters for indexed key
    // ----------------

    public void setDefaultBoolean(String key, int index, boolean value) {
        // Indexed key is key + "_index_" + index: key rebusSolved with index 12 becomes
        // rebusSolved_index_12.
        setDefaultBoolean(key + INDEX + index, value);
    }

    public void setDefaultFloat(String key, int index, float value) {
        setDefaultFloat(key + INDEX + index, value);
    }

    public void setDefaultInt(String key, int index, int value) {
        setDefaultInt(key + INDEX + index, value);
    }

    public void setDefaultLong(String key, int index, long value) {
        setDefaultLong(key + INDEX + index, value);
    }

    public void setDefaultString(String key, int index, String value) {
        setDefaultString(key + INDEX + index, value);
    }

    // ----------------
    // Setters
    // ----------------

    public void setBoolean(String key, boolean value) {
        // A null or empty key is ignored silently. Each setter commits synchronously with its own
        // editor.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    public void setFloat(String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putFloat(key, value);
            edit.commit();
        }
    }

    public void setInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    public void setLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    public void setString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public void setStringSet(String key, Set<String> value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putStringSet(key, value);
            edit.commit();
        }
    }

    // ----------------
    // Setters for indexed key
    // ----------------

    public void setBoolean(String key, int index, boolean value) {
        setBoolean(key + INDEX + index, value);
    }

    public void setFloat(String key, int index, float value) {
        setFloat(key + INDEX + index, value);
    }

    public void setInt(String key, int index, int value) {
        setInt(key + INDEX + index, value);
    }

    public void setLong(String key, int index, long value) {
        setLong(key + INDEX + index, value);
    }

    public void setString(String key, int index, String value) {
        setString(key + INDEX + index, value);
    }

    // ----------------
    // 	Getters / Contains
    //----------------

    public boolean containsKey(String key) {
        return mPrefs.contains(key);
    }

    public boolean containsKey(String key, int index) {
        return mPrefs.contains(key + INDEX + index);
    }

    /**
     * Missing keys read as false, 0 or the empty string, which cannot be told apart from stored
     * values of the same kind; use containsKey where that matters.
     */
    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public float getFloat(String key) {
        return mPrefs.getFloat(key, 0);
    }

    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return mPrefs.getLong(key, 0);
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public Set<String> getStringSet(String key) {
        // Returns a new empty set when the key is missing.
        return mPrefs.getStringSet(key,new HashSet<String>());
    }

    public boolean getBoolean(String key, int index) {
        return getBoolean(key + INDEX + index);
    }

    public float getFloat(String key, int index) {
        return getFloat(key + INDEX + index);
    }

    public int getInt(String key, int index) {
        return getInt(key + INDEX + index);
    }

    public long getLong(String key, int index) {
        return getLong(key + INDEX + index);
    }

    public String getString(String key, int index) {
        return getString(key + INDEX + index);
    }

    // ----------------
    // Getters / Setters for indexed arrays
    // ----------------

    public ArrayList<Integer> getIntArrayList(String key) {
        ArrayList<Integer> data = new ArrayList<Integer>();

        // Reads key_0, key_1 and onward and stops at the first missing index, so a gap cuts the
        // list short.
        for (int i = 0; mPrefs.contains(key + "_" + i); ++i) {
            data.add(mPrefs.getInt(key + "_" + i,0));
        }

        return data;
    }

    public int[] getIntArray(String key) {
        ArrayList<Integer> list = getIntArrayList(key);
        int[] arr = new int[list.size()];

        for(int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }

        return arr;
    }

    public boolean isIntArrayEmpty(String key) {
        ArrayList<Integer> list = getIntArrayList(key);
        return list.isEmpty();
    }

    public void setIntArrayList(String key, ArrayList<Integer> data) {
        SharedPreferences.Editor edit = mPrefs.edit();

        // Removes every contiguous old element first so a shorter list leaves no stale tail;
        // contains reads the committed file, which stays unchanged until commit.
        for (int i = 0; mPrefs.contains(key + "_" + i); ++i) {
            edit.remove(key + "_" + i);
        }

        for (int i = 0; i < data.size(); ++i) {
            edit.putInt(key + "_" + i, data.get(i));
        }

        // All removals and writes land in one commit; an empty data list simply deletes the array.
        edit.commit();
    }
}
