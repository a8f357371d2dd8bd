/*
 * Shows a place's name over a two-row list; a tap on a row calls choose with its position. The
 * constructor reads the saved booked destination to decide whether row 1 books or cancels. choose
 * acts through BookingManager, saves a started navigation as a recent search, tells the listener
 * when a booking changes, and always dismisses.
 */
package kr.co.valsator.navi.mediasharing.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.DialogAdapter;
import kr.co.valsator.navi.mediasharing.data.BookingManager;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.data.Place;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.RecyclerItemTouchListener;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

/**
 * Route guidance choices for one place: 0 sends it to the navigation unit now, 1 books it as the
 * route to start later, or cancels the booking when it is the booked place.
 */
public class SelectNaviDialog extends Dialog {
    private PlaceInfo place;
    private BookDestListener listener;
    /**
     * Fixed at construction, so a booking changed elsewhere while the dialog is open is not
     * reflected.
     */
    private boolean booked;

    public interface BookDestListener {
        void onBookDestToggled(boolean booked);
    }

    public SelectNaviDialog(Context context, PlaceInfo place) {
        super(context);
        this.place = place;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        PreferenceHelper prefs = new PreferenceHelper(context);
        PlaceInfo bookDest = prefs.loadBookDestination();
        // && short-circuits, so the saved place's name and coordinates are compared only when the
        // "book_destination" flag is true; all three must be equal.
        booked = prefs.getBoolean("book_destination", false) && bookDest.getName().equals(place.getName())
                && bookDest.getLatitude().equals(place.getLatitude()) && bookDest.getLongitude().equals(place.getLongitude());

        ArrayList<Place> choices = new ArrayList<>();
        choices.add(choice("내비게이션으로 경로 안내", R.drawable.fab_link_on));
        // The order of the adds sets the positions used in choose: 0 is guidance, 1 is booking.
        choices.add(choice(booked ? "경로 예약 취소" : "경로 예약", R.drawable.bookmark_list_sel));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(context);
        title.setText(place.getName());
        title.setTextSize(18);
        root.addView(title);

        RecyclerView list = new RecyclerView(context, null);
        list.setAdapter(new DialogAdapter(context, choices));
        // Row taps reach choose through this touch listener, which maps the touched child to its
        // adapter position.
        list.addOnItemTouchListener(new RecyclerItemTouchListener(context, list, new RecyclerItemTouchListener.ItemTouchCallback() {
            @Override
            public void onItemClick(View v, int position) {
                choose(position);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        root.addView(list);
        setContentView(root);
    }

    private Place choice(String name, int icon) {
        Place choice = new Place();
        choice.setName(name);
        choice.setIcon(getContext().getDrawable(icon));
        return choice;
    }

    public void setListener(BookDestListener listener) {
        this.listener = listener;
    }

    /**
     * Every position other than 0 is handled as the booking row.
     */
    public void choose(int position) {
        BookingManager bookingManager = BookingManager.getInstance(getContext());
        if (position == 0) {
            // Static link flag; without the hotspot link nothing is sent and only a toast is
            // shown.
            if (!NetLinkManager.hotspotEnabled) {
                Toast.makeText(getContext().getApplicationContext(), "\ub0b4\ube44\uc640 \uc5f0\uacb0\uc744 \uba3c\uc800 \ud574\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
            } else if (bookingManager.startNavigation(place)) {
                RealmManager realmManager = new RealmManager();
                realmManager.init(getContext().getApplicationContext());
                realmManager.saveRecentSearch(place);
            }
        } else {
            if (booked) {
                bookingManager.cancelBooking();
            } else {
                // Coordinates are passed as text through String.valueOf, e.g. 37.5 becomes "37.5".
                bookingManager.reserveDestination(place.getName(), String.valueOf(place.getLatitude()), String.valueOf(place.getLongitude()));
            }
            if (listener != null) {
                // Reports the new state: a cancel gives false, a booking true.
                listener.onBookDestToggled(!booked);
            }
        }
        // Dismisses whatever the position or outcome.
        dismiss();
    }
}
