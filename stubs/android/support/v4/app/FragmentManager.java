// Stand-in for the Android support library's FragmentManager: it attaches support fragments to
// their activity, creates their views and moves them through the activity's lifecycle.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private int state = 0; // 0 created, 1 started, 2 resumed

    public FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Creates the fragment and its view for the container id, brings it to the activity's state. */
    public View add(Fragment fragment, ViewGroup parent, int containerId) {
        fragment.activity = activity;
        fragment.id = containerId;
        fragments.add(fragment);
        fragment.onCreate(null);
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), parent, null);
        // A null view becomes an empty View here; the library keeps it null, and throws for a
        // layout fragment.
        if (fragment.view == null) {
            fragment.view = new View(activity);
        }
        if (fragment.view.getId() == View.NO_ID && containerId != 0) {
            fragment.view.setId(containerId);
        }
        fragment.onViewCreated(fragment.view, null);
        if (state >= 1) fragment.onStart();
        if (state >= 2) fragment.onResume();
        return fragment.view;
    }

    public Fragment findFragmentById(int id) {
        for (Fragment fragment : fragments) {
            if (fragment.id == id) return fragment;
        }
        return null;
    }

    public void dispatch(int event) {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            switch (event) {
                case 1: fragment.onStart(); break;
                case 2: fragment.onResume(); break;
                case 3: fragment.onPause(); break;
                case 4: fragment.onStop(); break;
                default: fragment.onDestroy(); break;
            }
        }
        state = event == 2 ? 2 : event == 1 || event == 3 ? 1 : 0;
    }
}
