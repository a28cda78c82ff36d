/*
 * Drives the news widget: it fetches the chosen ressort's posts through a Retrofit call and stores
 * the response as JSON under "widgetModel". It then either rebuilds every widget's views or only
 * asks the host to reload the flipper data that AdapterFlipperService serves. System updates reach
 * refresh through onUpdate with a full rebuild, and size changes rebuild directly. The configure
 * broadcast from WidgetSettingsActivity clears the stored model, shows the loading state and
 * fetches again. The prev, next and settings buttons send broadcasts back to this provider, and
 * onReceive turns them into flipper moves or starts the settings screen.
 */
package at.krone.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import at.krone.MainActivity;
import at.krone.MainApplication;
import at.krone.R;
import at.krone.widget.model.WidgetModel_News;

import com.google.gson.Gson;

import krone.at.base.util.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* Handles app widget creation workflow, while processing data is delegated to AdapterFlipperService */
public class WidgetProvider extends AppWidgetProvider {
    private static final String TAG = "## " + WidgetProvider.class.getName();

    /**
     * Actions of the broadcasts that the three buttons send back to this provider; onReceive
     * matches on them.
     */
    public static final String PREV_ACTION = "PREV";
    public static final String NEXT_ACTION = "NEXT";
    public static final String SETTINGS_ACTION = "SETTINGS";

    /**
     * Minimum size in dp as last read by pushWidgetUpdate; it is overwritten for each widget in
     * turn, so after the loop it holds the last widget's values.
     */
    public int width = 220;
    public int height = 72;

    /**
     * Builds the complete RemoteViews for every placed instance of this provider and replaces each
     * one with updateAppWidget, binding the flipper adapter, the tap template and the three
     * buttons.
     */
    private void pushWidgetUpdate(Context context) {
        ComponentName myWidget = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(myWidget);
        for (final int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flipper_news);
            // Read the widget's minimum size in dp
            Bundle options = manager.getAppWidgetOptions(widgetId);
            // A missing option reads as 0, which selects the small item layout below.
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            Log.d(TAG, "widget dimen: " + width + " x " + height);
            // Setup the intent used by the adapter (RemoteViewsService) to populate the page flipper
            Intent flipperIntent = new Intent(context, AdapterFlipperService.class);
            flipperIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Pass dynamic view layout id to ViewFactory
            if (height < 100)
                flipperIntent.putExtra("LAYOUT_ID", R.layout.widget_flipper_news_item_small);
            else
                flipperIntent.putExtra("LAYOUT_ID", R.layout.widget_flipper_news_item_big);
            // Putting the intent's own URI into its data makes the intents of different widgets
            // differ under Intent.filterEquals, which compares data but not extras; otherwise the
            // host could treat them as one adapter intent and serve every widget with the first
            // widget's extras.
            flipperIntent.setData(Uri.parse(flipperIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.page_flipper, flipperIntent);
            int flags;
            // From Android 12 on, a mutability flag must be given, and the click template has to
            // be mutable so that the fill-in intent from getViewAt can be merged into it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Request code 0 is shared by all widgets; the post-specific deep link comes from each
            // page's fill-in intent.
            PendingIntent pendingIntentClick = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), flags);
            views.setPendingIntentTemplate(R.id.page_flipper, pendingIntentClick);

            Intent fwdIntent = new Intent(context, WidgetProvider.class);
            fwdIntent.setAction(NEXT_ACTION);
            fwdIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // The widget id as request code keeps one pending intent per widget, so
            // FLAG_UPDATE_CURRENT does not overwrite another widget's id extra.
            PendingIntent pendingIntentFwd = PendingIntent.getBroadcast(context, widgetId, fwdIntent, flags);
            views.setOnClickPendingIntent(R.id.next, pendingIntentFwd);

            Intent prevIntent = new Intent(context, WidgetProvider.class);
            prevIntent.setAction(PREV_ACTION);
            prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context, widgetId, prevIntent, flags);
            views.setOnClickPendingIntent(R.id.prev, pendingIntentPrev);

            Intent settingsIntent = new Intent(context, WidgetProvider.class);
            settingsIntent.setAction(SETTINGS_ACTION);
            settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            PendingIntent pendingIntentSett = PendingIntent.getBroadcast(context, widgetId, settingsIntent, flags);
            views.setOnClickPendingIntent(R.id.settings, pendingIntentSett);

            // Replaces the widget's views completely, not just partially.
            manager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "widget onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "widget onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "widget onReceive " + intent.getAction());
        // The model is cleared first, so redraw's data-changed notice makes the factory load a
        // null model and show the loading page until refresh stores new data and notifies again.
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction())) {
            PrefManager.setPrefString("widgetModel", null);
            redraw(context, true);
            // refresh right after clearing the model
            refresh(context, true);
        } else if (NEXT_ACTION.equals(intent.getAction())) {
            // partiallyUpdateAppWidget merges only the flip action into the current views, so the
            // adapter and click handlers set by pushWidgetUpdate stay in place.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flipper_news);
            views.showNext(R.id.page_flipper);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        } else if (PREV_ACTION.equals(intent.getAction())) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flipper_news);
            views.showPrevious(R.id.page_flipper);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        } else if (SETTINGS_ACTION.equals(intent.getAction())) {
            Intent settIntent = new Intent(context, WidgetSettingsActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            settIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settIntent);
        }
        // The superclass still dispatches the standard widget broadcasts to onUpdate, onEnabled,
        // onDisabled and onAppWidgetOptionsChanged.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "widget onUpdate");
        // Fetch fresh data and rebuild the views of all widgets
        refresh(context, false);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Rebuilds every widget, not only appWidgetId, and so picks the item layout again from
        // each widget's minimum height.
        pushWidgetUpdate(context);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * updateOnly is passed through to redraw: true only reloads the adapter data, and false
     * rebuilds all the views.
     */
    private void refresh(final Context context, final boolean updateOnly) {
        Log.d(TAG, "widget refresh");
        // -1 is treated as no stored choice.
        int ressort = PrefManager.getPrefInt("widgetRessort");
        if (ressort == -1) {
            // use default ressort id - Top News
            ressort = 863;
        }
        Log.d(TAG, "ressort: " + ressort);
        // The query template already names ressort 863, and this swaps that id, including its
        // URL-encoded space, for the chosen one; example: ressort 989 turns ressort(id:%20863 into
        // ressort(id:%20989. If the template text differs, the default ressort is queried.
        String query = MainApplication.WIDGET_GRAPHQL.replace("ressort(id:%20863", "ressort(id:%20" + ressort);
        MainApplication.service.getWidget(query).enqueue(new Callback<WidgetModel_News>() {
            @Override
            public void onResponse(Call<WidgetModel_News> call, Response<WidgetModel_News> response) {
                // Only a successful response overwrites the stored JSON; any other status is
                // routed to onFailure with a new Throwable and a null call.
                if (response.isSuccessful()) {
                    PrefManager.setPrefString("widgetModel", new Gson().toJson(response.body()));
                    redraw(context, updateOnly);
                } else
                    onFailure(null, new Throwable("!response.isSuccess()"));
            }

            @Override
            public void onFailure(Call<WidgetModel_News> call, Throwable t) {
                Log.e(TAG, "ERROR: " + t.getLocalizedMessage(), t);
                // The widget still gets its views and buttons, with the model stored before.
                redraw(context, updateOnly);
            }
        });
    }

    /**
     * true keeps the current views and asks each widget's flipper to refetch from its factory,
     * which runs onDataSetChanged; false rebuilds all views through pushWidgetUpdate.
     */
    private void redraw(final Context context, final boolean updateOnly) {
        if (updateOnly) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, WidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.page_flipper);
        } else {
            // Rebuild the views, which also sets up the remote adapter again
            pushWidgetUpdate(context);
        }
    }

}
