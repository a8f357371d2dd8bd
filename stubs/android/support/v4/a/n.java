// Stand-in for the Android support library's FragmentManager (shrunk name android.support.v4.a.n):
// it attaches support fragments to their activity, creates their views and moves them through the
// activity's lifecycle.
package android.support.v4.a;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class n {
    private final FragmentActivity activity;
    private final List<i> fragments = new ArrayList<>();
    private int state = 0; // 0 created, 1 started, 2 resumed

    public n(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Creates the fragment and its view for the container id, brings it to the activity's state. */
    public View add(i fragment, ViewGroup parent, int containerId) {
        fragment.activity = activity;
        fragment.id = containerId;
        fragments.add(fragment);
        fragment.a((android.os.Bundle) null);
        fragment.view = fragment.a(LayoutInflater.from(activity), parent, null);
        if (fragment.view == null) {
            fragment.view = new View(activity);
        }
        if (fragment.view.getId() == View.NO_ID && containerId != 0) {
            fragment.view.setId(containerId);
        }
        fragment.a(fragment.view, null);
        if (state >= 1) fragment.d();
        if (state >= 2) fragment.s();
        return fragment.view;
    }

    // findFragmentById
    public i a(int id) {
        for (i fragment : fragments) {
            if (fragment.id == id) return fragment;
        }
        return null;
    }

    public void dispatch(int event) {
        for (i fragment : new ArrayList<>(fragments)) {
            switch (event) {
                case 1: fragment.d(); break;
                case 2: fragment.s(); break;
                case 3: fragment.t(); break;
                case 4: fragment.e(); break;
                default: fragment.u(); break;
            }
        }
        state = event == 2 ? 2 : event == 1 || event == 3 ? 1 : 0;
    }
}
