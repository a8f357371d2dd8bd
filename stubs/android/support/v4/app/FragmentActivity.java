// Stand-in for the Android support library's FragmentActivity: hosts support fragments, drives
// their lifecycle with its own and creates the fragments named by <fragment> tags in its layouts.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    private final FragmentManager manager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() { return manager; }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        }
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", View.NO_ID);
        try {
            Fragment fragment = (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
            // A fragment with no id, tag or parent id is accepted here; the library throws
            // IllegalArgumentException.
            return manager.add(fragment, parent instanceof ViewGroup ? (ViewGroup) parent : null, id);
        } catch (ReflectiveOperationException e) {
            // The library reports this failure as Fragment.InstantiationException.
            throw new IllegalStateException("Can't create fragment " + className, e);
        }
    }

    @Override
    protected void onStart() { super.onStart(); manager.dispatch(1); }

    @Override
    protected void onResume() { super.onResume(); manager.dispatch(2); }

    @Override
    protected void onPause() { super.onPause(); manager.dispatch(3); }

    @Override
    protected void onStop() { super.onStop(); manager.dispatch(4); }

    @Override
    protected void onDestroy() { super.onDestroy(); manager.dispatch(5); }
}
