/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity (served only from Google's own repository).
 * Only the members this app calls, each handing on to the platform Activity.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /** The platform action bar of the activity's theme. */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** The Up arrow of the action bar arrives here. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
