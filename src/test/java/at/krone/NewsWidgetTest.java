/*
 * Tests the news widget end to end under Robolectric. Before each test the local API starts, the
 * Launcher map is cleared and one widget is placed, then the test waits until the provider has
 * pushed its views. The first Intent inside those views is passed to AdapterFlipperService to get
 * the factory, and items are then built off the main thread. Some tests switch the service to
 * servers of their own through HostRunner.serve, to cover failed answers and a delayed refetch
 * after the settings change.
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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import at.krone.widget.AdapterFlipperService;
import at.krone.widget.WidgetProvider;
import at.krone.widget.WidgetSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import krone.at.base.util.PrefManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The news widget, its flipper's adapter service and its settings. */
@RunWith(HostRunner.class)
@Config(shadows = Launcher.class)
public class NewsWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * The server from HostRunner.api, whose first recorded request is the provider's fetch at
     * placement.
     */
    private MockWebServer server;
    /**
     * Id from createWidget, and the key into Launcher.views.
     */
    private int widget;

    @Before
    public void place() throws Exception {
        server = HostRunner.api();
        // Launcher.views is static and outlives each test, so it is cleared first. Otherwise the
        // await below could pass on views left over from an earlier test.
        Launcher.views.clear();
        widget = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_flipper_news);
        // The provider fetches and updates asynchronously, so the test waits until its views are
        // recorded.
        HostRunner.await(() -> Launcher.views.containsKey(widget));
    }

    private Intent adapterIntent() throws Exception {
        // The first Intent carried by the widget's view actions. These tests read it as the
        // flipper's adapter intent, with LAYOUT_ID and the widget id as extras.
        return Launcher.inside(Launcher.views.get(widget), Intent.class).get(0);
    }

    /** The launcher binds the adapter service with the provider's intent and asks for the items. */
    private RemoteViewsService.RemoteViewsFactory factory() throws Exception {
        // The service is created and bound with the provider's own intent, so the factory sees the
        // same extras a launcher would pass.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(AdapterFlipperService.class).onGetViewFactory(adapterIntent());
        // The calls follow a launcher's order: create, refresh the data, then ask for the count.
        factory.onCreate();
        factory.onDataSetChanged();
        // A launcher asks for the count before any view, so it is asked once here and the value is
        // discarded.
        factory.getCount();
        return factory;
    }

    /** Picasso loads synchronously in getViewAt, so the launcher asks from a binder thread. */
    private static RemoteViews item(RemoteViewsService.RemoteViewsFactory factory, int position) throws Exception {
        // Each call uses a new single-thread executor. get blocks until the view is built and
        // rethrows any failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> factory.getViewAt(position)).get();
    }

    private View show(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int dot(View root, int id) {
        // Returns the resource the indicator's drawable was created from, so the active and
        // inactive dots can be told apart.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void updateFetchesTopNewsAndShowsAnItemPerPost() throws Exception {
        // %20 is the URL-encoded space in the query, and 863 is the ressort asked for when no
        // ressort has been chosen.
        assertTrue(server.takeRequest().getPath().contains("ressort(id:%20863)"));
        assertEquals(R.layout.widget_flipper_news_item_small, adapterIntent().getIntExtra("LAYOUT_ID", 0));
        RemoteViewsService.RemoteViewsFactory factory = factory();
        // One item per post of the served news answer, three here.
        assertEquals(3, factory.getCount());

        RemoteViews views = item(factory, 0);
        assertEquals(R.layout.widget_flipper_news_item_small, views.getLayoutId());
        View first = show(views);
        assertEquals("Vortitel eins", text(first, R.id.tvNewsPretitle));
        assertEquals("Titel eins", text(first, R.id.tvNewsTitle));
        assertEquals("Sport", text(first, R.id.tvNewsRessort));
        // The first post has no plus icon, while the second does.
        assertEquals(View.GONE, first.findViewById(R.id.tvPlusIcon).getVisibility());
        // Only the dot at the item's own position is active, dot 1 for item 0.
        assertEquals(R.drawable.widget_indicator_active, dot(first, R.id.ivNews1));
        // The collage comes from the server's PNG, loaded synchronously inside getViewAt.
        assertNotNull(((ImageView) first.findViewById(R.id.ivNewsCollage)).getDrawable());
        Intent link = Launcher.inside(views, Intent.class).get(0);
        // The link opens post 101 through the app's own scheme with a utm_source marker, and it is
        // limited to this package.
        assertEquals("kronenative://101?utm_source=krn_widget", link.getDataString());
        assertEquals("at.krone", link.getPackage());
    }

    @Test
    public void itemsPreferPresenterTextsAndMarkTheirPosition() throws Exception {
        RemoteViewsService.RemoteViewsFactory factory = factory();
        // For the second post the presenter texts win over the plain pretitle and title.
        View second = show(item(factory, 1));
        assertEquals("Presenter Vortitel zwei", text(second, R.id.tvNewsPretitle));
        assertEquals("Presenter zwei", text(second, R.id.tvNewsTitle));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvPlusIcon).getVisibility());
        assertEquals(R.drawable.widget_indicator_inactive, dot(second, R.id.ivNews1));
        assertEquals(R.drawable.widget_indicator_active, dot(second, R.id.ivNews2));
        // Item 2 lights dot 3 and turns dot 2 off again.
        View third = show(item(factory, 2));
        assertEquals(R.drawable.widget_indicator_active, dot(third, R.id.ivNews3));
        assertEquals(R.drawable.widget_indicator_inactive, dot(third, R.id.ivNews2));
    }

    @Test
    public void withoutAModelTheFactoryShowsOneLoadingItem() throws Exception {
        // With no stored model the factory offers a single loading view instead of posts.
        PrefManager.setPrefString("widgetModel", null);
        RemoteViewsService.RemoteViewsFactory factory = factory();
        assertEquals(1, factory.getCount());
        assertEquals(R.layout.widget_loading_view, item(factory, 0).getLayoutId());
    }

    @Test
    public void nextAndPrevFlipTheirOwnWidgetAndSettingsOpens() throws Exception {
        // A second widget shows that the buttons act only on the widget they belong to.
        int other = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_flipper_news);
        HostRunner.await(() -> Launcher.views.containsKey(other));
        // getViewFor returns the live view inflated from the widget's RemoteViews, so clicks fire
        // its pending intents.
        View view = shadowOf(manager).getViewFor(widget);
        AdapterViewFlipper flipper = view.findViewById(R.id.page_flipper);
        // A plain local adapter gives the flipper three children to move between.
        flipper.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"1", "2", "3"}));

        view.findViewById(R.id.next).performClick();
        // Idling lets the click's broadcast reach the provider before the flipper is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, flipper.getDisplayedChild());
        view.findViewById(R.id.prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(widget, adapterIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));  // views kept whole

        view.findViewById(R.id.settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click starts the settings screen from outside an activity, which is why the
        // FLAG_ACTIVITY_NEW_TASK flag has to be set.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aTallerWidgetGetsTheBigItemLayout() throws Exception {
        Bundle options = new Bundle();
        // The height is raised to 110, and the options change is sent to the provider as a
        // launcher does after a resize. Both the adapter intent and each item must then switch to
        // the big layout.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        manager.updateAppWidgetOptions(widget, options);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(app, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // Idling lets the provider handle the broadcast before the adapter intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.layout.widget_flipper_news_item_big, adapterIntent().getIntExtra("LAYOUT_ID", 0));
        assertEquals(R.layout.widget_flipper_news_item_big, item(factory(), 0).getLayoutId());
    }

    @Test
    public void aFailedAnswerKeepsTheStoredModel() throws Exception {
        String stored = PrefManager.getPrefString("widgetModel");
        MockWebServer failing = new MockWebServer();
        // The failing server answers its next request with HTTP 500.
        failing.enqueue(new MockResponse().setResponseCode(500));
        HostRunner.serve(failing);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
        // The request arriving is not enough. The short sleep and the idle then let the failure
        // callback run before the model is compared.
        HostRunner.await(() -> failing.getRequestCount() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed answer must neither overwrite nor clear the stored model.
        assertEquals(stored, PrefManager.getPrefString("widgetModel"));
    }

    @Test
    public void settingsStoreTheRessortAndTheWidgetFetchesItAfresh() throws Exception {
        Activity settings = Robolectric.setupActivity(WidgetSettingsActivity.class);
        RadioGroup group = settings.findViewById(R.id.radio_group);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        // Order of the ressort choices in the settings screen, with Top News first.
        assertEquals(List.of("Top News", "Nachrichten", "Österreich", "Politik", "Sport", "Plus"), names);

        MockWebServer slow = new MockWebServer();
        // The answer repeats the current model but arrives only after a 300 ms header delay, so
        // the cleared state can be seen before the refetch lands.
        slow.enqueue(new MockResponse().setBody(PrefManager.getPrefString("widgetModel"))
                .setHeadersDelay(300, TimeUnit.MILLISECONDS));
        HostRunner.serve(slow);
        ((RadioButton) group.findViewById(305)).setChecked(true);
        // The radio button ids are the ressort ids. Checking one stores it, here 305, and closes
        // the settings screen.
        assertEquals(305, PrefManager.getPrefInt("widgetRessort"));
        assertTrue(settings.isFinishing());

        // Idling lets the update triggered by the choice reach the provider.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, factory().getCount());  // the model is cleared: the loading item
        // Waits for the delayed answer to refill the model.
        HostRunner.await(() -> !PrefManager.getPrefString("widgetModel").isEmpty());
        // The refetch asks for the newly chosen ressort 305.
        assertTrue(slow.takeRequest().getPath().contains("ressort(id:%20305)"));
        // Once refilled, the factory again shows one item per post.
        assertEquals(3, factory().getCount());
    }
}
