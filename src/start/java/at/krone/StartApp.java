/*
 * Single Robolectric run that boots the app and prints what each part shows instead of asserting.
 * It first reads the notification channels and MainApplication's static service and
 * IOMB_AT_SESSION. It then starts the local API through HostRunner.api, which also repoints the
 * service, and only after that opens MainTvActivity. The browse rows and both widgets are awaited,
 * since their data comes from other threads. The Launcher shadow records each widget's
 * RemoteViews, so they can be inflated and their texts collected.
 */
package at.krone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;

import at.krone.tv.MainTvActivity;
import at.krone.widget.WidgetProvider;
import at.krone.widget.ZodiacWidgetProvider;

import krone.at.base.util.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app in its host, Robolectric: the app is created from its manifest, MainTvActivity
 * opens, both widgets are placed and updated, and what shows is printed. A local server answers
 * the news API. Run it with `bash build.sh start`.
 */
@RunWith(HostRunner.class)
@Config(shadows = Launcher.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== " + app.getClass().getName() + " created from the manifest");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Lists every channel the app registered during creation, by id and name.
        notifications.getNotificationChannels().forEach(c -> System.out.println("   channel " + c.getId() + ": " + c.getName()));
        System.out.println("   service " + (MainApplication.service != null ? "ready" : "missing"));
        System.out.println("   measurement session " + (MainApplication.IOMB_AT_SESSION != null ? "set up" : "missing"));

        // This has to come before the activity starts: it replaces MainApplication.service, and
        // requests made earlier would still go to APP_HOST.
        HostRunner.api();
        MainTvActivity tv = Robolectric.setupActivity(MainTvActivity.class);
        // Assumes the browse fragment is the first fragment the activity added.
        BrowseSupportFragment browse = (BrowseSupportFragment) tv.getSupportFragmentManager().getFragments().get(0);
        // The rows come from an asynchronous request, so the main looper is pumped until the
        // adapter exists.
        HostRunner.await(() -> browse.getAdapter() != null);
        System.out.println("== MainTvActivity: " + browse.getTitle());
        for (int i = 0; i < browse.getAdapter().size(); i++) {
            ListRow row = (ListRow) browse.getAdapter().get(i);
            StringBuilder items = new StringBuilder();
            // Each item is printed through its toString, with " | " between items.
            for (int j = 0; j < row.getAdapter().size(); j++) items.append(" | ").append(row.getAdapter().get(j));
            System.out.println("   " + row.getHeaderItem().getName() + items);
        }

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int news = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_flipper_news);
        int zodiac = shadowOf(widgets).createWidget(ZodiacWidgetProvider.class, R.layout.widget_zodiac_light);
        // The providers update on their own schedule, and the Launcher shadow stores a widget's
        // views only once updateAppWidget is called for it.
        HostRunner.await(() -> Launcher.views.containsKey(news) && Launcher.views.containsKey(zodiac));
        // The length of the stored widgetModel shows that it was filled without dumping it. A null
        // model would throw here.
        System.out.println("== news widget " + news + ": model " + PrefManager.getPrefString("widgetModel").length() + " characters, buttons:" + texts(show(app, news)));
        System.out.println("== horoscope widget " + zodiac + ":" + texts(show(app, zodiac)));
    }

    private static View show(Application app, int widget) {
        // Inflates the widget's last RemoteViews into a throwaway FrameLayout parent so their
        // texts can be read.
        return Launcher.views.get(widget).apply(app, new FrameLayout(app));
    }

    /**
     * Walks the tree depth first in child order and adds " [text]" for each TextView. Other leaf
     * views add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
