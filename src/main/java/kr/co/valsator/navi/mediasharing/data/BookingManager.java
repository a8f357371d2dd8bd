/*
 * Keeps one reserved destination in preferences and decides whether to offer it when an activity
 * starts. reserveDestination stores a name and coordinates and marks the reservation active.
 * showStartDialog checks isBookingSet, which also needs the "book_destination_set" setting and
 * NetLinkManager.hotspotEnabled; it then asks the user and, on yes, sends the place through
 * PacketBuilder.sendToAll. Either answer, like cancelBooking, clears the active flag, so a
 * reservation is offered once. getInstance(Context) must run first because it sets the static
 * context and preferences that the other methods use.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import kr.co.valsator.navi.mediasharing.ui.dialog.CustomDialog;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;
import kr.co.valsator.navi.mediasharing.util.net.PacketBuilder;

/**
 * 목적지 예약 기능 수행
 */

public class BookingManager {
    private static BookingManager instance;
    /**
     * Taken from the first getInstance call only; later calls with another context leave it and
     * prefs unchanged.
     */
    private static Context context;
    private static PreferenceHelper prefs;

    private BookingManager() {
    }

    public static synchronized BookingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetLinkManager.class) {
                if (instance == null) {
                    instance = new BookingManager();
                    BookingManager.context = context;
                    prefs = new PreferenceHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * 예약 취소.
     * 기존 정보를 지움
     */
    public void cancelBooking() {
        Toast.makeText(context, "예약된 경로를 취소하였습니다.", Toast.LENGTH_SHORT).show();
        // The empty name written here makes showStartDialog reject the stored place even if the
        // active flag is set again later.
        prefs.saveBoolean("book_destination", false);
        prefs.saveBookDestination("", "0.0", "0.0");
    }

    /**
     * 시작 다이얼 로그
     * 예약된 경로가 있는 경우 실행할 지 말지 확인하기 위한 다이얼로그를 띄움
     */
    public void showStartDialog(Activity activity) {
        try {
            if(isBookingSet()) {
                final PlaceInfo place = getDestination();
                // An empty stored name, as left by cancelBooking, counts as invalid: a toast is
                // shown and no dialog opens.
                if("".equals(place.getName())) {
                    Log.e("BookDest", "showBooKDestDialog data null");
                    Toast.makeText(activity.getApplicationContext(), "목적지 정보가 잘못되어 경로 안내를 하지 못하였습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = place.getName();
                final CustomDialog dialog = new CustomDialog(activity);
                dialog.addMessage(name + "로 예약된 경로가 있습니다. 경로 안내를 시작하시겠습니까?");
                dialog.addButton("아니오", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 그대로 닫기
                        setBookingState(false);
                        dialog.dismiss();
                    }
                });
                dialog.addButton("예", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 경로 안내 기능 시작
                        startNavigation(place);
                        // Cleared after sending so the same reservation is not offered again on
                        // the next start.
                        setBookingState(false);  // 사용한 예약정보 초기화
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 목적지 예약
     */
    public void reserveDestination(String destName, String latitude, String longitude) {
        Toast.makeText(context, destName + "으로 경로를 예약하였습니다.", Toast.LENGTH_SHORT).show();
        prefs.saveBoolean("book_destination", true);
        // Empty coordinates are stored as "0.0"; for example ("Home", "", "127.0") saves latitude
        // "0.0" and longitude "127.0". A null argument throws NullPointerException at equals.
        latitude = latitude.equals("") ? "0.0" : latitude;
        longitude = longitude.equals("") ? "0.0" : longitude;
        prefs.saveBookDestination(destName, latitude, longitude);
    }

    /**
     * 한 번 시작하면 inactive로 기존 사용했던 예약 정보는 사용하지 못하게 기능 설정
     */
    public void setBookingState(boolean active) {
        prefs.saveBoolean("book_destination", active);
    }

    /**
     * 실질적으로 메세지를 전송하여 경로 안내 시작
     */
    public boolean startNavigation(PlaceInfo place) {
        // Builds a position packet from the place's name and coordinates and sends it to all
        // peers. Returns true when no exception is thrown and false otherwise.
        try {
            final String name = place.getName();
            final double longitude = place.getLongitude();
            final double latitude = place.getLatitude();

            PacketBuilder builder = new PacketBuilder();
            builder.sendToAll(builder.buildPosition(name, latitude, longitude));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 현재 설정된 예약정보가 있는지 확인
     */
    public boolean isBookingSet() {
        // All three must hold: "book_destination_set" is the switch that SettingAdapter displays,
        // "book_destination" is the per-reservation active flag, and hotspotEnabled comes from
        // NetLinkManager.
        boolean isSet = prefs.getBoolean("book_destination_set", false);
        boolean isActive = prefs.getBoolean("book_destination", false);
        boolean hsActive = NetLinkManager.hotspotEnabled;
        Log.d("BookDest", "destSet : " + isSet + "dest : " + isActive);
        return (isSet && isActive && hsActive);
    }

    /**
     * 설정 되어있는 예약 정보를 가져옴
     */
    public PlaceInfo getDestination() {
        PlaceInfo place = prefs.loadBookDestination();
        return place;
    }
}
