/*
 * Wraps one private SharedPreferences file for the whole app. Each method reopens it from the
 * stored context and writes with commit, so values are on disk when a save returns. It holds
 * device version strings, arbitrary string and boolean keys, and the booked destination. The
 * destination's coordinates are saved as strings and parsed back to doubles by
 * loadBookDestination.
 */
package kr.co.valsator.navi.mediasharing.util;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.valsator.navi.mediasharing.data.DeviceInfo;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;

public class PreferenceHelper {

    private Context context;

    public PreferenceHelper(Context context){
        this.context = context;
    }

    public void saveVersionInfo(String os, String uboot, String system, String model){
        // All keys live in the private BBOX_PREF file. commit writes synchronously.
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // These key strings, spelling included, must match loadVersionInfo exactly or saved values
        // come back as defaults; the uboot value is later read into the app version field.
        editor.putString("navi_versoion_os", os);
        editor.putString("navi_versoion_system", system);
        editor.putString("navi_versoion_uboot", uboot);
        editor.putString("navi_name", model);
        editor.commit();
    }

    public DeviceInfo loadVersionInfo(){
        DeviceInfo deviceInfo = new DeviceInfo();

        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        // Missing keys give "0.0.0" for the three versions and "" for the model.
        deviceInfo.setOsVersion(pref.getString("navi_versoion_os", "0.0.0"));
        deviceInfo.setAppVersion(pref.getString("navi_versoion_uboot", "0.0.0"));
        deviceInfo.setSystemVersion(pref.getString("navi_versoion_system", "0.0.0"));
        deviceInfo.setModel(pref.getString("navi_name", ""));

        return deviceInfo;
    }

    public void saveString(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value){
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key, String failValue){
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        // failValue comes back only when the key is absent from the file.
        return pref.getString(key, failValue);
    }

    public boolean getBoolean(String key, boolean failValue){
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        return pref.getBoolean(key, failValue);
    }

    public void saveBookDestination(String destName, String latitude, String longitude)
    {
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Coordinates are stored as text and must be valid for Double.parseDouble, or
        // loadBookDestination will throw NumberFormatException.
        editor.putString("book_dest_place_name", destName);
        editor.putString("book_dest_latitude", latitude);
        editor.putString("book_dest_longitude", longitude);
        editor.commit();
    }

    public PlaceInfo loadBookDestination()
    {
        PlaceInfo place = new PlaceInfo();
        SharedPreferences pref = context.getSharedPreferences("BBOX_PREF", Context.MODE_PRIVATE);

        place.setName(pref.getString("book_dest_place_name", ""));
        // With nothing saved, the defaults give a place named "" at 0.0, 0.0, and getBookingStatus
        // in the map screen compares against that.
        place.setLatitude(Double.parseDouble(pref.getString("book_dest_latitude", "0.0")));
        place.setLongitude(Double.parseDouble(pref.getString("book_dest_longitude", "0.0")));

        return place;
    }
}
