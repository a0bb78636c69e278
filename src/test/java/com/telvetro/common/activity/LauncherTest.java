/*
 * Checks the start flow under Robolectric. The launch intent must resolve to PermissionAct, which
 * asks for calendar and notification permissions, then forwards to IntroAct and finishes in three
 * cases: permissions granted, already held, or denied with the dialog cancelled. Two more tests
 * use IntroAct: reading widget ids from an empty preferences file on another thread with a
 * timeout, and a title click that shows and hides its section.
 */
package com.telvetro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.telvetro.dday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The permissions whose grant or denial the tests simulate. The same array is passed back to
     * onRequestPermissionsResult.
     */
    private static final String[] ASKED = { Manifest.permission.READ_CALENDAR, Manifest.permission.POST_NOTIFICATIONS };

    private PermissionAct launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry changes, so the other tests run against the real entry
        // point.
        assertEquals(PermissionAct.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionAct.class, launcher).setup().get();
    }

    private String nextStarted(PermissionAct act) {
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherAsksForPermissionsThenForwardsToIntro() {
        PermissionAct act = launch();
        assertFalse(act.isFinishing());
        assertEquals(View.VISIBLE, act.findViewById(R.id.permission_act_ll_optional_2).getVisibility());

        act.findViewById(R.id.permission_act_tv_permission_confirm).performClick();
        // Confirming asks for both permissions in a single request.
        assertEquals(2, shadowOf(act).getLastRequestedPermission().requestedPermissions.length);

        // Granted in the shadow application as well as in the result array, so any later
        // permission check agrees with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        act.onRequestPermissionsResult(0, ASKED,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        assertEquals(IntroAct.class.getName(), nextStarted(act));
        assertTrue(act.isFinishing());
    }

    @Test
    public void grantedPermissionsSkipStraightToIntro() {
        // With both permissions held before launch, the activity forwards during setup without a
        // confirm click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        PermissionAct act = launch();
        assertEquals(IntroAct.class.getName(), nextStarted(act));
        assertTrue(act.isFinishing());
    }

    @Test
    public void denialShowsDialogWhoseCancelGoesToIntro() {
        PermissionAct act = launch();
        // When both are denied, the activity shows an alert instead of forwarding.
        act.onRequestPermissionsResult(0, ASKED,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(act.getString(R.string.dlg_alert_need_permission_message), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the work posted by the click run before the started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(IntroAct.class.getName(), nextStarted(act));
        assertTrue(act.isFinishing());
    }

    @Test
    public void emptyOldPreferencesFileGivesNoWidgetIds() throws Exception {
        IntroAct intro = Robolectric.buildActivity(IntroAct.class).setup().get();
        // A zero-byte old.xml in a new temporary folder gives the reader a file with no content.
        File folder = Files.createTempDirectory("prefs").toFile();
        assertTrue(new File(folder, "old.xml").createNewFile());
        // Read on a daemon thread so a read that never returns fails after the 5-second timeout
        // instead of hanging the test run. The daemon flag lets the JVM exit while that thread is
        // still running.
        FutureTask<List<Integer>> read = new FutureTask<>(() -> intro.getDdayWidgetIds(folder + "/", "old"));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        // An empty file must give an empty list rather than an error.
        assertEquals(0, read.get(5, TimeUnit.SECONDS).size());
    }

    @Test
    public void introSectionTitleTogglesItsSection() {
        ActivityController<IntroAct> controller = Robolectric.buildActivity(IntroAct.class).setup();
        IntroAct intro = controller.get();
        TextView title = intro.findViewById(R.id.intro_act_tv_title_point);
        View section = intro.findViewById(R.id.intro_act_ll_cont_point);
        String plain = intro.getString(R.string.intro_act_title_point);

        // The section starts hidden and its title carries a "+ " prefix. Opening the section drops
        // the prefix, and a second click hides the section again.
        assertEquals(View.GONE, section.getVisibility());
        assertEquals("+ " + plain, title.getText().toString());
        title.performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(plain, title.getText().toString());
        title.performClick();
        assertEquals(View.GONE, section.getVisibility());
    }
}
