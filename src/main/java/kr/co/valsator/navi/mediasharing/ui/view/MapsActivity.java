/*
 * Shows one place, received as the "search_info" extra, on a Google map with a marker, along with
 * its name, address, phone and a button that books it as the route destination. onCreate builds
 * the PreferenceHelper and runs handleIntent before it asks for the map, so searchInfo and the
 * views are set before onMapReady or any click handler reads them. Booking state lives in
 * preferences. getBookingStatus compares the saved destination with searchInfo, and both the
 * toggle and the dialog listener repaint the button between its book and cancel states. onClickIB
 * routes clicks by view id to the dialer, the route dialog or the toggle.
 */
package kr.co.valsator.navi.mediasharing.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.BookingManager;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.ui.dialog.SelectNaviDialog;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap map;
    private TextView placeNameText;
    private TextView addressText;
    private TextView phoneText;
    private Button routeButton;
    private PreferenceHelper preferences;
    private PlaceInfo searchInfo;

    /**
     * Looks up the views by id, so it must run after setContentView. The route button is shown
     * only when the book_destination_set preference is true and NetLinkManager.hotspotEnabled is
     * false.
     */
    public void handleIntent(Intent intent) {
        boolean bookDestSet = preferences.getBoolean("book_destination_set", false);

        boolean hotspotOn = NetLinkManager.hotspotEnabled;
        placeNameText = (TextView) findViewById(R.id.tv_maps_place_name);
        addressText = (TextView) findViewById(R.id.tv_maps_addr_name);
        routeButton = (Button) findViewById(R.id.btn_maps_route_book);
        phoneText = (TextView) findViewById(R.id.tv_maps_phone_num);

        if (intent != null) {
            searchInfo = (PlaceInfo) intent.getSerializableExtra("search_info");
            placeNameText.setText(searchInfo.getName());
            phoneText.setText(searchInfo.getPhone());
            String road_addr = searchInfo.getRoadAddress();
            String addr = searchInfo.getAddress();
            // The road address wins when it is non-empty; for example, a road address of "" with a
            // lot address filled in shows the lot address.
            if (!road_addr.equals("") && road_addr.length() > 0)
                addressText.setText(searchInfo.getRoadAddress());
            else
                addressText.setText(addr);
        }

        //경로 예약...
        if (getBookingStatus() == 5)
        {
            // Only when this place is the saved booking (status 5) does the button start in its
            // cancel colour and label; for statuses 3 and 4 it keeps the layout's default look.
            routeButton.setBackgroundColor(getResources().getColor(R.color.colorRouteBook));// 배경색
            routeButton.setText("경로취소");
        }
        if (bookDestSet && !hotspotOn)
            routeButton.setVisibility(View.VISIBLE);
        else
            routeButton.setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        map = _googleMap;

        LatLng targetPosition = new LatLng(searchInfo.getLatitude(), searchInfo.getLongitude());

        // Bounds built from a single point are just that point, so setLatLngBoundsForCameraTarget
        // pins the camera target to the place and panning cannot move it away.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(targetPosition);
        LatLngBounds bounds = builder.build();

        map.setLatLngBoundsForCameraTarget(bounds);
        MarkerOptions marker = new MarkerOptions().position(targetPosition).title(searchInfo.getName());
        map.addMarker(marker);
        // Jumps to the place at once, then animates in to zoom level 15.
        map.moveCamera(CameraUpdateFactory.newLatLng(targetPosition));
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(targetPosition, 15);
        map.animateCamera(zoom);
    }

    /**
     * Status 5 cancels through BookingManager; status 3 or 4 reserves this place instead. The
     * button is repainted right here rather than reread from preferences, so its look follows what
     * this call just asked for.
     */
    public void toggleRouteBooking() {
        //현재 예약된 위치라면 경로 예약 취소 기능을!
        if (getBookingStatus() == 5)
        {
            BookingManager.getInstance(getApplicationContext()).cancelBooking();
            routeButton.setBackgroundColor(getResources().getColor(R.color.color_map_button));
            routeButton.setText("경로예약");
        }
        else
        {
            String placeName = searchInfo.getName();
            // Coordinates go to reserveDestination as decimal strings; for example, 37.5 becomes
            // "37.5".
            String latitude = String.valueOf(searchInfo.getLatitude()).toString();
            String longitude = String.valueOf(searchInfo.getLongitude()).toString();
            BookingManager.getInstance(this).reserveDestination(placeName, latitude,longitude);
            routeButton.setBackgroundColor(getResources().getColor(R.color.colorRouteBook));
            routeButton.setText("경로취소");
        }
    }

    public void showRouteDialog()
    {
        // The dialog reports booking changes back through BookDestListener, which repaints the
        // button the same way toggleRouteBooking does.
        SelectNaviDialog dialog = new SelectNaviDialog(this, searchInfo);
        dialog.setListener(new SelectNaviDialog.BookDestListener() {
            @Override
            public void onBookDestToggled(boolean booked) {
                if (booked) {
                    routeButton.setBackgroundColor(getResources().getColor(R.color.colorRouteBook));// 배경색
                    routeButton.setText("경로취소");
                } else {
                    routeButton.setBackgroundColor(getResources().getColor(R.color.color_map_button));// 배경색
                    routeButton.setText("경로예약");
                }
            }
        });
        dialog.show();
    }

    // 5: 현재 장소가 예약됨, 4: 다른 장소가 예약됨, 3: 예약 없음
    public int getBookingStatus()
    {
        boolean isBooked = preferences.getBoolean("book_destination", false);

        // With no saved destination, this yields the name "" and both coordinates 0.0.
        PlaceInfo bookDestInfo = preferences.loadBookDestination();
        String placeName = bookDestInfo.getName();
        Double latitude = bookDestInfo.getLatitude();
        Double longitude = bookDestInfo.getLongitude();

        if (isBooked) // 예약된 상태..
        {
            // A match needs the same name and exactly equal coordinates under Double.equals; for
            // example, a saved latitude of 37.5 against 37.50001 gives status 4.
            if (placeName.equals(searchInfo.getName()) &&
                    latitude.equals(searchInfo.getLatitude()) &&
                    longitude.equals(searchInfo.getLongitude())) {
                return 5;
            }
            return 4;
        }
        return 3; // 예약이 비어 있는 상태...
    }

    public void onClickIB(View view) {
        int id = view.getId();
        String number = "";
        switch (id) {
            case R.id.tv_maps_phone_num: {
                number = searchInfo.getPhone();
                // An empty phone string skips dialling; otherwise ACTION_DIAL opens the dialer
                // with the number filled in, without placing the call.
                if (!number.equals("")) {
                    String telNumber = "tel:" + number;
                    Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(telNumber));
                    startActivity(intent);
                }
            }
            break;
            case R.id.btn_maps_route_guidance: // 목적지로 이동시작
                showRouteDialog();
                break;
            case R.id.btn_maps_route_book: // 목적지 경로 예약 하기
                toggleRouteBooking();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Must be created before handleIntent, which reads preferences both directly and through
        // getBookingStatus.
        preferences = new PreferenceHelper(this);
        handleIntent(getIntent());

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later with the map and relies on the searchInfo set by handleIntent
        // above.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
