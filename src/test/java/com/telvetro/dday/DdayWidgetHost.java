package com.telvetro.dday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.object.DdayWidgetData;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.TimeZone;

/** Test helper: the widget host's part (binding widgets, starting configure screens) and stored rows. */
public final class DdayWidgetHost {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppWidgetManager awm() {
        return AppWidgetManager.getInstance(app());
    }

    static final int WHITE = 0xFFFFFFFF;

    /** The host binds a widget of the provider, as a launcher does before starting its configure activity. */
    public static int placeWidget(Class<? extends AppWidgetProvider> provider) {
        return placeWidget(provider, R.layout.dday_widget_pro);
    }

    public static int placeWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager host = shadowOf(awm());
        int id = host.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app(), provider);
        host.putWidgetInfo(id, info);
        return id;
    }

    public static <T extends Activity> ActivityController<T> configure(Class<T> cfg, Intent intent) {
        return Robolectric.buildActivity(cfg, intent).setup();
    }

    public static Intent placing(int id) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** Stores a row through the app's adapter; date is local midnight of today + days, in the stored form. */
    public static long storedDate(int days) {
        Calendar c = Static.toCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE) + days);
        return c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET);
    }

    /** A rule that puts the default time zone back after each test, for tests that set it. */
    public static TestRule zoneRestored() {
        return new ExternalResource() {
            private TimeZone zone;

            @Override
            protected void before() {
                zone = TimeZone.getDefault();
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }

    /** The moment that amount of the Calendar field from now, on the minute. */
    public static Calendar onTheMinuteIn(int field, int amount) {
        Calendar at = Calendar.getInstance();
        at.add(field, amount);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    /** Days from today to the date of a moment less than a day away: -1, 0 or 1. */
    public static int daysTo(Calendar at) {
        Calendar now = Calendar.getInstance();
        return at.get(Calendar.DATE) == now.get(Calendar.DATE) ? 0 : at.after(now) ? 1 : -1;
    }

    public static long storeRow(int widgetId, String title, int days, int alignH, int alignV, boolean tdb, int tdbH, int tdbM, boolean dday, int ddayH, int ddayM) {
        DdayDBAdapter db = new DdayDBAdapter(app()).open();
        long row = db.insertDbRowDDay(widgetId, true, title, storedDate(days), alignH, alignV, WHITE, 0xFF0000FF, 0xFF00FF00, 3, 1,
                tdb, tdbH, tdbM, dday, ddayH, ddayM);
        db.close();
        return row;
    }

    public static DdayWidgetData row(int widgetId) {
        DdayDBAdapter db = new DdayDBAdapter(app()).open();
        DdayWidgetData data = db.findWidgetDataWithWidgetId(widgetId);
        db.close();
        return data;
    }

    /** The host asks the widget's own provider to redraw it, as the system does. */
    public static AppWidgetProvider providerOf(int id) throws ReflectiveOperationException {
        return (AppWidgetProvider) Class.forName(awm().getAppWidgetInfo(id).provider.getClassName()).getDeclaredConstructor().newInstance();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
