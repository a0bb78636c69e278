/*
 * Base activity that gives subclasses screen-relative padding and text sizes computed in onCreate,
 * forwards lifecycle events to an optional banner ad controller, and keeps a policy for when to
 * ask for a permission again. Each permission name is used directly as a key in the default shared
 * preferences, holding a denial count. storePermissionResultToPreference writes that count after a
 * request, and needCheckPermissions reads it to decide whether another request is worth making.
 * Subclasses assign bac themselves, and resetPreference loads the exact-alarm "do not ask again"
 * flag into a field.
 */
package com.telvetro.common.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telvetro.helper.adcontroller.BannerAdController;

public class BaseActivity extends AppCompatActivity {
    /**
     * Uses the runtime class, so log lines from a subclass carry the subclass name.
     */
    protected String TAG = getClass().getSimpleName();
    protected final String APP_PUBLISHER = "market://search?q=pub:ExamplePublisher";
    /**
     * Permission request codes are in the 1000s and dialog ids are in the 100000s, so the two sets
     * of values never overlap.
     */
    protected final int REQUEST_CODE_PERMISSION_CALENDAR = 1000;
    protected final int REQUEST_CODE_PERMISSION_NOTIFICATION_BEFORE = 1001;
    protected final int REQUEST_CODE_PERMISSION_NOTIFICATION_DDAY = 1002;
    protected final int DLG_NEED_PERMISSION = 100000;
    protected final int DLG_NEED_PERMISSION_CALENDAR = 100001;
    protected final int DLG_NEED_PERMISSION_NOTIFICATION_BEFORE = 100002;
    protected final int DLG_NEED_PERMISSION_NOTIFICATION_DDAY = 100003;
    protected final int DLG_NEED_NOTIFICATION_CHANNEL_BEFORE = 100004;
    protected final int DLG_NEED_NOTIFICATION_CHANNEL_DDAY = 100005;
    protected final int DLG_EXACT_ALARM = 100006;
    protected final int MENU_HELP = 1;
    protected final int MENU_PERSONALIZED_AD_SETTINGS = 2;
    protected final int MENU_MORE_APPS = 3;
    /**
     * The permission methods below take their own parameter of the same name, which hides this
     * field inside them.
     */
    protected String[] permissions = { Manifest.permission.READ_CALENDAR };
    protected final int INTENT_REQUEST_CODE_SAVE = 101;
    protected final int INTENT_REQUEST_CODE_LOAD = 102;
    protected final int INTENT_REQUEST_CODE_NOTIFICATION_CHANNEL_BEFORE = 103;
    protected final int INTENT_REQUEST_CODE_NOTIFICATION_CHANNEL_DDAY = 104;
    protected final int INTENT_REQUEST_CODE_EXACT_ALARM = 105;
    /**
     * Read by resetPreference into isExactAlarmDoNotAskAgain.
     */
    protected final String KEY_PREF_DO_NOT_ASK_AGAIN_EXACT_ALARM = "pref_do_not_ask_again_exact_alarm";

    // about calculating font size
    protected Resources r;
    /**
     * Filled in onCreate.
     */
    protected DisplayMetrics metrics;
    protected int screenW, screenH;
    protected int pad;
    /**
     * Pixel sizes taken as fixed fractions of the shorter screen side, set in onCreate.
     */
    protected float textXXXLarge, textXXLarge, textXLarge, textLarge, textNormal, textSmall, textXSmall;
    protected final String KEY_PREF_1_1_size = "pref_1_1_size";
    protected final String KEY_PREF_2_1_size = "pref_2_1_size";
    protected final String KEY_PREF_2_2_size = "pref_2_2_size";
    protected final String KEY_PREF_4_1_size = "pref_4_1_size";
    protected final String KEY_PREF_4_2_size = "pref_4_2_size";

    /**
     * Stays null unless a subclass sets it, so every lifecycle hook checks it before calling.
     */
    protected BannerAdController bac;
    protected boolean isExactAlarmDoNotAskAgain;

    /**
     * Keeps only the size bits of screenLayout and maps them to a name. Any other value, including
     * an undefined size, gives "undefined".
     */
    protected String getSizeName (Context context) {
        String sizeName = "undefined";
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        Log.d(TAG, "screenLayout = " + screenLayout);

        // The mask is needed because screenLayout also packs other bits, such as long and
        // layout-direction flags, next to the size.
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeName = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeName = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeName = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeName = "xlarge";
                break;
            default:
                sizeName = "undefined";
        }

        Log.d(TAG, "screenLayout = " + (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) +
                "   Configuration.SCREENLAYOUT_SIZE_MASK = " + Configuration.SCREENLAYOUT_SIZE_MASK);
        return sizeName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        r = this.getResources();

        // The result is only logged and is not stored.
        Log.e(TAG, "getSizeName() = " + getSizeName(this));

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        Log.d(TAG, "screenW = " + screenW + "   screenH = " + screenH);

        // Using the shorter side keeps the sizes the same in portrait and landscape. For a
        // 1080x2340 screen the base is 1080, so textNormal is 45.36 and textXXXLarge is about
        // 79.9.
        float standard_size = Math.min(screenW, screenH);
        // The cast truncates: 1080 * 0.01 = 10.8 gives a pad of 10.
        pad = (int) (standard_size * 0.01f);

        textXXXLarge = standard_size * 0.074f;
        textXXLarge = standard_size * 0.062f;
        textXLarge = standard_size * 0.052f;
        textLarge = standard_size * 0.046f;
        textNormal = standard_size * 0.042f;
        textSmall = standard_size * 0.038f;
        textXSmall = standard_size * 0.034f;
    }

    @Override
    protected void onResume() {
        // The ad resumes before the superclass call. Pause and destroy below also run their ad
        // call before the superclass.
        if (bac != null)
            bac.resumeAd();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (bac != null)
            bac.pauseAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (bac != null)
            bac.destroyAd();
        super.onDestroy();
    }

    protected void resetPreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false when the key was never stored.
        isExactAlarmDoNotAskAgain = prefs.getBoolean(KEY_PREF_DO_NOT_ASK_AGAIN_EXACT_ALARM, false);
    }

    /**
     * Returns true at the first permission that is not granted and has been denied fewer than 2
     * times. An empty array returns false.
     */
    protected boolean needCheckPermissions(@NonNull String[] permissions) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        for (String permission : permissions) {
            // A count of 0 means nothing was recorded, 1 means a denial while a rationale was
            // still offered, and 2 means a later denial once no rationale is shown.
            int deny = prefs.getInt(permission, 0);
            Log.e(TAG, "permission = " + permission + " is granted = " + (checkSelfPermission(permission)) +
                    " and shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale(permission) +
                    " denies = " + deny);
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && deny < 2)
                return true;
        }
        return false;
    }

    /**
     * Applies the same rule as the array version to a single permission.
     */
    protected boolean needCheckPermissions(@NonNull String permission) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int deny = prefs.getInt(permission, 0);
        Log.e(TAG, "permission = " + permission + " is granted = " + (checkSelfPermission(permission)) +
                " and shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale(permission) +
                " denies = " + deny);
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && deny < 2)
            return true;
        else
            return false;
    }

    /**
     * A channel that was never created (null) counts as disabled, and so does one the user set to
     * IMPORTANCE_NONE. getNotificationChannel needs API 26 or later.
     */
    protected boolean isNotificationChannelEnabled(String channelId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Call this after a permission result to update each count. For example, a first denial shows
     * a rationale and stores 1; a later denial with the rationale gone finds 1 and stores 2, after
     * which needCheckPermissions stops asking.
     */
    protected void storePermissionResultToPreference(@NonNull String[] permissions) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        for (String permission : permissions) {
            int deny = prefs.getInt(permission, 0);
            // A granted permission leaves its stored count unchanged, so the count is never reset.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    editor.putInt(permission, 1);
                    editor.apply();
                } else if (deny == 1){
                    editor.putInt(permission, 2);
                    editor.apply();
                }
            }
            // Logs the count as it was read before any update in this pass.
            Log.e(TAG, "permission = " + permission + " is granted = " + (checkSelfPermission(permission)) +
                    " and shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale(permission) +
                    " denies = " + deny);
        }
    }
}
