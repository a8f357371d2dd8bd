// Stand-in for the Android support library's Fragment: a page hosted by FragmentActivity, which
// drives its lifecycle through the FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    View view;
    int id;
    private Bundle arguments;

    public void setArguments(Bundle args) { arguments = args; }

    public void onCreate(Bundle savedInstanceState) { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewCreated(View view, Bundle savedInstanceState) { }

    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }

    public FragmentActivity getActivity() { return activity; }

    public Context getContext() { return activity; }

    /**
     * Unattached, this throws NullPointerException here; the library throws IllegalStateException.
     */
    public void startActivity(Intent intent) { activity.startActivity(intent); }
}
