/*
 * Wraps one private SharedPreferences file that holds the app's stored flags, a list or map under
 * a caller-chosen name, and the schedule window as epoch milliseconds. Lists are flattened to one
 * key per item plus a size key, and maps become a JSON object string. Reads fall back to defaults
 * (zero, false, empty) for keys never written. Setters write asynchronously with apply, except
 * saveArray, which commits and reports success.
 */
package com.ixranix.call.blocker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SessionManager {

    /**
     * Every instance opens the same file by this name, so writes through one are seen by the
     * others.
     */
    private static final String PREFS_NAME = "call_blocker_prefs";
    private Context mContext;
    private SharedPreferences mPrefs;
    /**
     * Created once and shared by the ad-splash and request setters; each apply writes everything
     * put on it so far.
     */
    private SharedPreferences.Editor editor;
    private Boolean removeAds;
    private String removeAdsKey = "REMOVE_ADS";

    public SessionManager(Context mContext) {
        this.mContext = mContext;
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = mPrefs.edit();
    }

    /**
     * For type "x" and the list ["a","b"] this writes x_size=2, x_0="a" and x_1="b"; a later
     * shorter list leaves higher keys behind, but loadArray reads only up to the stored size.
     */
    public boolean saveArray(ArrayList<String> values, String type) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(type + "_size", values.size());
        for (int k = 0; k < values.size(); k++) {
            editor.putString(type + "_" + k, values.get(k));
        }
        return editor.commit();
    }

    public ArrayList<String> loadArray(String type) {
        // No size key gives 0 and so an empty list; a missing item key adds null.
        int size = mPrefs.getInt(type + "_size", 0);
        ArrayList<String> array = new ArrayList<String>();
        for (int k = 0; k < size; k++) {
            array.add(mPrefs.getString(type + "_" + k, null));
        }
        return array;
    }

    public void saveMap(Map<String, String> inputMap, String type) {
        try {
            if (mPrefs != null) {
                // Errors are printed and swallowed, leaving the earlier value in place.
                JSONObject jsonObject = new JSONObject(inputMap);
                String jsonString = jsonObject.toString();
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString(type, jsonString);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> loadMap(String type) {
        Map<String, String> outputMap = new HashMap<>();
        try {
            if (mPrefs != null) {
                // A missing key parses as an empty object and gives an empty map; a value that is
                // not a string makes the cast throw, and the returned map holds only the entries
                // read before it.
                String jsonString = mPrefs.getString(type, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String k = keysItr.next();
                    String v = (String) jsonObject.get(k);
                    outputMap.put(k, v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    private String ADS_SHOW_SPLASH = "AD_SHOW_SPLASH";

    public boolean isShowAdSplash() {
        return mPrefs.getBoolean(ADS_SHOW_SPLASH, false);
    }

    public void setShowAdSplash(boolean showAd) {
        editor.putBoolean(ADS_SHOW_SPLASH, showAd);
        editor.apply();
    }

    private boolean isRequestCompleted = false;

    public boolean isRequestCompleted() {
        // Answers from storage, not from the field, so it reflects writes made through any
        // instance.
        return mPrefs.getBoolean("IS_REQUEST_COMPLETED", false);
    }

    public void setRequestCompleted(boolean requestCompleted) {
        isRequestCompleted = requestCompleted;

        editor.putBoolean("IS_REQUEST_COMPLETED", isRequestCompleted);
        editor.apply();
    }

    private String  schedule_switch="schedule_switch";
    private String schedule_from="schedule_from";
    private String schedule_to="schedule_to";


    public Long getSchedule_from() {

        // 0 means never set; ScheduledBlock shows the current time in its place.
        return mPrefs.getLong(schedule_from,0);
    }
    public void setSchedule_from(Long currentTimeMillis) {
        // The boxed Long is unboxed here, so passing null throws NullPointerException.
        mPrefs.edit().putLong(schedule_from, currentTimeMillis).apply();
    }
    public Long getSchedule_to() {

        return mPrefs.getLong(schedule_to,0);
    }

    public void setSchedule_to(Long currentTimeMillis) {
        mPrefs.edit().putLong(schedule_to, currentTimeMillis).apply();
    }

    public boolean isSchedule_switch() {

        return mPrefs.getBoolean(schedule_switch, false);
    }

    public void setSchedule_switch(boolean checked) {

        mPrefs.edit().putBoolean(schedule_switch, checked).apply();
    }
}
