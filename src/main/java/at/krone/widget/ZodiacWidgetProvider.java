/*
 * Keeps the horoscope home-screen widget filled from a cached copy of the day's data. A system
 * update reaches onUpdate, which calls refresh: it requests the horoscope for today's date, stores
 * the reply as JSON in preferences and then, success or not, calls redraw. redraw and
 * pushWidgetUpdate read that cached JSON back for every placed widget, fill in the chosen sign's
 * text, link and icon, and attach a settings click. That click comes back to onReceive as a
 * broadcast and opens the settings screen. The cache's preference key is the only state shared
 * between fetching and drawing.
 */
package at.krone.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import at.krone.MainApplication;
import at.krone.R;
import at.krone.widget.model.WidgetModel_Zodiac;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import krone.at.base.util.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provides horoscope for everyday
 */
public class ZodiacWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "## " + ZodiacWidgetProvider.class.getName();

    /**
     * Action of the broadcast sent by the settings button; onReceive matches it to start the
     * settings screen.
     */
    public static final String SETTINGS_ACTION = "ZODIAC_SETTINGS";

    public int width = 220, height = 72;

    /**
     * Reassigned from the cache on every loop pass in pushWidgetUpdate, and only that pass reads
     * it.
     */
    private WidgetModel_Zodiac widgetModelZodiac;

    /**
     * Static, so each target stays strongly referenced across provider instances until Picasso
     * calls back; each target removes itself in both outcomes.
     */
    private static final Set<Target> iconTargets = new HashSet<>();

    private void pushWidgetUpdate(final Context context) {

        ComponentName comp_name = new ComponentName(context, ZodiacWidgetProvider.class);

        final AppWidgetManager app_widget_manager = AppWidgetManager.getInstance(context);

        // Reads only the night bits of the current UI mode; any value but night-yes, undefined
        // included, gives the light layout.
        boolean is_night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        int theme;
        if (!is_night) {
            Log.d(TAG, "isnight: false");
            theme = R.layout.widget_zodiac_light;
        } else {
            Log.d(TAG, "isnight: true");
            theme = R.layout.widget_zodiac_dark;
        }

        // Each placed instance gets a fresh RemoteViews, because the icon callback below keeps its
        // own layout and widget id.
        for (final int app_widget_id : app_widget_manager.getAppWidgetIds(comp_name)) {
            final RemoteViews app_widget_layout = new RemoteViews(context.getPackageName(), theme);

            // load the cached horoscope into the widget
            String modelZ = PrefManager.getPrefString("widgetModelZodiac");
            // The cache is parsed again for each widget; a null result skips text, link and icon,
            // and only the settings click below is set before pushing.
            widgetModelZodiac = new Gson().fromJson(modelZ, WidgetModel_Zodiac.class);

            if (widgetModelZodiac != null) {

                // The stored sign is an index into the zodiacs list; -1 is mapped to 0, the first
                // sign.
                int zodiac = PrefManager.getPrefInt("widgetZodiac");
                if(zodiac==-1)
                    zodiac = 0;

                Log.d(TAG, "zodiac: " + zodiac);


                app_widget_layout.setTextViewText(R.id.tvZodiacName, widgetModelZodiac.data.horoscope.zodiacs.get(zodiac).name);
                // getContent splits the sign's JSON content into a title at index 0 and body text
                // at index 1.
                app_widget_layout.setTextViewText(R.id.tvZodiacTitle, widgetModelZodiac.data.horoscope.zodiacs.get(zodiac).getContent()[0]);
                app_widget_layout.setTextViewText(R.id.tvZodiacText, widgetModelZodiac.data.horoscope.zodiacs.get(zodiac).getContent()[1]);

                final int pendingIntentFlags;
                // From Android 12 on, a PendingIntent must declare its mutability, so the flag is
                // chosen by SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;
                } else {
                    pendingIntentFlags = 0;
                }
                // Tapping the sign opens a deep link built from the sign's path, with a utm_source
                // query marking the widget as the origin.
                PendingIntent pi_link = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("kronenative://" + widgetModelZodiac.data.horoscope.zodiacs.get(zodiac).path + "?utm_source=krn_widget_horo")), pendingIntentFlags);
                app_widget_layout.setOnClickPendingIntent(R.id.llZodiac, pi_link);



                // The icon loads asynchronously. The widget is first pushed without it further
                // down, then pushed again with the bitmap. On failure the layout keeps whatever
                // image it already shows. Picasso holds its target only weakly, so the target is
                // kept in iconTargets until it has answered.
                Target iconTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {

                                app_widget_layout.setImageViewBitmap(R.id.ivZodiac, loadedBitmap);
                                app_widget_manager.updateAppWidget(app_widget_id, app_widget_layout);
                                iconTargets.remove(this);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                iconTargets.remove(this);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        };
                iconTargets.add(iconTarget);
                // Picasso may deliver a memory-cached bitmap inside into() itself; either way the
                // same layout object ends up holding text, link, settings click and icon, so
                // whichever push comes last is complete.
                Picasso.get()
                        .load(widgetModelZodiac.data.horoscope.zodiacs.get(zodiac).icon)
                        .into(iconTarget);


            }


            final int pendingIntentFlags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // FLAG_UPDATE_CURRENT lets an existing matching broadcast take this pass's extras
                // instead of keeping the old ones.
                pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT;
            }else{
                pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            Intent settings_intent = new Intent(context, ZodiacWidgetProvider.class);
            settings_intent.setAction(SETTINGS_ACTION);
            settings_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, app_widget_id);

            PendingIntent settings_pending_intent = PendingIntent.getBroadcast(context, 0, settings_intent, pendingIntentFlags);

            app_widget_layout.setOnClickPendingIntent(R.id.settings, settings_pending_intent);

            // This push runs even without cached data, so a widget with no horoscope still gets
            // its settings click.
            app_widget_manager.updateAppWidget(app_widget_id, app_widget_layout);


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
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "widget onReceive " + intent.getAction());
        // A configure broadcast only redraws from the cache; no fetch happens here.
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction())) {
            redraw(context);

        } else if (SETTINGS_ACTION.equals(intent.getAction())) {
            // A receiver's context is not an activity, so NEW_TASK is needed to start the settings
            // screen.
            Intent i = new Intent(context, WidgetZodiacSettingsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // Passing every intent on lets AppWidgetProvider dispatch the standard update, enable and
        // disable broadcasts to the methods here.
        super.onReceive(context, intent);
    }

    /**
     * The passed ids are not used; the redraw after refresh covers every instance of this
     * provider.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager app_widget_manager, int[] app_widget_id) {
        Log.d(TAG, "widget onUpdate");
        refresh(context);
    }

    /**
     * Fetches today's horoscope, caches it as JSON and redraws. On any failure the cache is left
     * untouched and the widget is redrawn from it, so it keeps its last content.
     */
    private void refresh(final Context context) {

        Log.d(TAG, "widget refresh");

        // Today's date is formatted as year-month-day in the default locale and replaces the
        // custom_date placeholder in the query template.
        String dateNow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String url = MainApplication.WIDGET_ZODIAC_GRAPHQL.replace("custom_date", dateNow);
        Log.d(TAG, "url: "+url);

        Call<WidgetModel_Zodiac> calZodiac = MainApplication.service.getWidgetZodiac(url);
        calZodiac.enqueue(new Callback<WidgetModel_Zodiac>() {
            @Override
            public void onResponse(Call<WidgetModel_Zodiac> call, Response<WidgetModel_Zodiac> response) {

                if (response.isSuccessful()) {

                    // A successful reply with no body serialises to the text null, which
                    // pushWidgetUpdate parses back to null, so no horoscope is drawn.
                    String model = new Gson().toJson(response.body());
                    PrefManager.setPrefString("widgetModelZodiac", model);

                    redraw(context);

                } else {
                    // Non-2xx responses go to onFailure with a null call, as network errors do.
                    Throwable t = new Throwable("!response.isSuccess()");
                    onFailure(null, t);
                }
            }

            @Override
            public void onFailure(Call<WidgetModel_Zodiac> call, Throwable t) {

                Log.e(TAG, "ERROR: " + t.getLocalizedMessage(), t);
                redraw(context);
            }
        });
    }

    /**
     * The single drawing entry used by onReceive and both network callbacks.
     */
    private void redraw(Context context) {
        pushWidgetUpdate(context);
    }


}
