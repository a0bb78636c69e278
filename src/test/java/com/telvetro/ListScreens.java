package com.telvetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper for the stored-data lists of both widget families. */
public final class ListScreens {
    /** The list's row at position, laid out as the ListView shows it. */
    public static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The ImageView in a row that shows the given drawable resource. */
    public static ImageView imageShowing(View view, int resId) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = imageShowing(((ViewGroup) view).getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recreates a list as turning the device does, and shows again the managed dialog that was open, as the platform
     * restores it (Robolectric's state save leaves managed dialogs out).
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public static <T extends Activity> T turnedWithDialog(ActivityController<T> controller, int dialogId) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        T turned = Robolectric.buildActivity((Class<T>) controller.get().getClass()).setup(state).get();
        turned.showDialog(dialogId);
        return turned;
    }

    public static AlertDialog clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Picks a menu item, confirms its dialog and returns the document request the list made. */
    public static ShadowActivity.IntentForResult askDocument(Activity list, int menuItem) {
        shadowOf(list).clickMenuItem(menuItem);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        return shadowOf(list).getNextStartedActivityForResult();
    }

    /** Answers a document request as the picker does when the user picks (or cancels, with null). */
    public static void answer(ActivityController<? extends Activity> list, ShadowActivity.IntentForResult request, Intent picked) {
        shadowOf(list.get()).receiveResult(request.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
    }
}
