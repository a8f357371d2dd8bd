// Stand-in for the Android support library's Fragment (shrunk name android.support.v4.a.i): a page
// hosted by FragmentActivity, which drives its lifecycle through the fragment manager a.n.
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i {
    FragmentActivity activity;
    View view;
    int id;
    private Bundle arguments;

    // setArguments
    public void g(Bundle args) { arguments = args; }

    // onCreate
    public void a(Bundle savedInstanceState) { }

    // onCreateView
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    // onViewCreated
    public void a(View view, Bundle savedInstanceState) { }

    // onStart, onResume, onPause, onStop, onDestroy
    public void d() { }
    public void s() { }
    public void t() { }
    public void e() { }
    public void u() { }

    // getActivity
    public FragmentActivity k() { return activity; }

    // getContext
    public Context j() { return activity; }

    // startActivity
    public void a(Intent intent) { activity.startActivity(intent); }
}
