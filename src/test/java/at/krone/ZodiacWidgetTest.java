/*
 * Tests the horoscope home-screen widget under Robolectric. Each test places a widget through the
 * shadow AppWidgetManager and waits until the Launcher shadow has recorded views for its id. It
 * then inflates those views into a FrameLayout to read texts and perform clicks. Requests go to a
 * MockWebServer handed out by HostRunner, so the tests can check the request path, the layout
 * chosen per night mode, the sign stored by the settings screen, and what the widget shows when
 * the fetch fails.
 */
package at.krone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.krone.widget.WidgetZodiacSettingsActivity;
import at.krone.widget.ZodiacWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import krone.at.base.util.PrefManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The horoscope widget and its settings. */
@RunWith(HostRunner.class)
@Config(shadows = Launcher.class)
public class ZodiacWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so app and manager always belong to the current
     * test's Robolectric environment.
     */
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void clear() {
        // Launcher.views is a static map, so without this an entry left by an earlier test under
        // the same widget id could end a later await at once.
        Launcher.views.clear();
    }

    private int place() throws InterruptedException {
        // The light layout is only the initial one handed to the shadow manager; the provider's
        // own update replaces it.
        int widget = shadowOf(manager).createWidget(ZodiacWidgetProvider.class, R.layout.widget_zodiac_light);
        // Returns only after the provider has pushed views for this id, so callers can read
        // Launcher.views.get(widget) without a null check.
        HostRunner.await(() -> Launcher.views.containsKey(widget));
        return widget;
    }

    private View show(int widget) {
        // Looks up the latest recorded views on each call, so calling show again after a redraw
        // reflects the new state.
        return Launcher.views.get(widget).apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper lets the click's pending action run before the shadow application
        // is asked which activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void updateShowsTodaysHoroscopeOfTheFirstSign() throws Exception {
        MockWebServer server = HostRunner.api();
        int widget = place();
        // The date uses the same year-month-day pattern the widget is expected to put into its
        // query for today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // In the path, %20 is an encoded space and %22 an encoded double quote, so the query reads
        // horoscope(day: "<today>").
        assertTrue(server.takeRequest().getPath().contains("horoscope(day:%20%22" + today + "%22)"));
        assertEquals(R.layout.widget_zodiac_light, Launcher.views.get(widget).getLayoutId());

        View view = show(widget);
        assertEquals("Fische", text(view, R.id.tvZodiacName));
        assertEquals("Liebe", text(view, R.id.tvZodiacTitle));
        assertEquals("Ein guter Tag.", text(view, R.id.tvZodiacText));
        // Tapping the sign opens a deep link to that sign's page, tagged with the widget's
        // tracking parameter.
        assertEquals("kronenative://horoskop/fische?utm_source=krn_widget_horo", click(view, R.id.llZodiac).getDataString());
        Intent settings = click(view, R.id.settings);
        assertEquals(WidgetZodiacSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The flag is required because the settings screen is started from outside an activity.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The collection runs before the wait, so the image must still arrive after a garbage
        // collection has run.
        Runtime.getRuntime().gc();
        HostRunner.await(() -> ((ImageView) show(widget).findViewById(R.id.ivZodiac)).getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeTakesTheDarkLayout() throws Exception {
        HostRunner.api();
        // The night qualifier makes the provider swap in the dark layout, although place() passes
        // the light one.
        assertEquals(R.layout.widget_zodiac_dark, Launcher.views.get(place()).getLayoutId());
    }

    @Test
    public void settingsStoreTheSignAndRedrawFromTheCache() throws Exception {
        MockWebServer server = HostRunner.api();
        int widget = place();

        Activity settings = Robolectric.setupActivity(WidgetZodiacSettingsActivity.class);
        RadioGroup group = settings.findViewById(R.id.radio_group);
        List<String> signs = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each radio button's id equals its position, so an id from 0 to 11 doubles as the
            // sign's index.
            assertEquals(i, group.getChildAt(i).getId());
            signs.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Fische", "Stier", "Zwillinge", "Krebs", "Löwe", "Jungfrau", "Waage", "Skorpion",
                "Schütze", "Steinbock", "Wassermann", "Widder"), signs);

        ((RadioButton) group.findViewById(1)).setChecked(true);
        // Checking button 1 ("Stier") stores 1 under "widgetZodiac" and finishes the settings
        // screen at once, with no confirm step.
        assertEquals(1, PrefManager.getPrefInt("widgetZodiac"));
        assertTrue(settings.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        View view = show(widget);
        assertEquals("Stier", text(view, R.id.tvZodiacName));
        // its content is no JSON object: no title, no text
        assertEquals("", text(view, R.id.tvZodiacTitle));
        assertEquals("", text(view, R.id.tvZodiacText));
        int fetches = 0;
        // The loop takes exactly as many requests as were recorded, so takeRequest never waits for
        // one that will not come. The initial fetch made by place() is included in this count.
        for (int i = server.getRequestCount(); i > 0; i--) fetches += server.takeRequest().getPath().contains("horoscope") ? 1 : 0;
        // A single horoscope fetch shows that the sign change redrew from the stored model rather
        // than fetching again.
        assertEquals(1, fetches);
    }

    @Test
    public void withNothingStoredTheWidgetStillGetsItsSettingsButton() throws Exception {
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        HostRunner.serve(failing);
        // place() is not used because it waits for recorded views; here the wait is on the failed
        // request instead.
        int widget = shadowOf(manager).createWidget(ZodiacWidgetProvider.class, R.layout.widget_zodiac_light);
        HostRunner.await(() -> failing.getRequestCount() > 0);
        // The pause gives the failure handling time to finish off the main thread before the main
        // looper is idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefManager.getPrefString("widgetModelZodiac"));

        // The configure broadcast makes the provider redraw with nothing stored, which must still
        // yield an empty name and a settings button that starts an activity.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, ZodiacWidgetProvider.class)));
        shadowOf(Looper.getMainLooper()).idle();
        View view = show(widget);
        assertEquals("", text(view, R.id.tvZodiacName));
        assertNotNull(click(view, R.id.settings));
    }
}
