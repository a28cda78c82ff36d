/*
 * Supplies the news widget's page flipper with one page per post, read from a JSON snapshot that
 * WidgetProvider stores under the "widgetModel" preference. The widget host calls onGetViewFactory
 * with the intent built in WidgetProvider.pushWidgetUpdate, which carries the widget id and the
 * item layout. The factory reloads the snapshot in onDataSetChanged, reports the page count in
 * getCount and builds each page in getViewAt. The parsed model and the loading flag live on the
 * outer service, so every factory this service creates shares them. getCount sets the flag that
 * getViewAt reads, so getCount has to run first for the flag to match the model.
 */
package at.krone.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import at.krone.R;
import at.krone.widget.model.WidgetModel_News;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import krone.at.base.util.PrefManager;

// This service is used to fetch data using Gson from PrefManager and provide widget with factory items
public class AdapterFlipperService extends RemoteViewsService {
    private static final String TAG = "## " + AdapterFlipperService.class.getSimpleName();
    /**
     * Last parsed model; it is replaced on each onDataSetChanged call and stays null until a
     * stored JSON string parses to a model.
     */
    private WidgetModel_News widgetModel;
    /**
     * Starts true so that a page requested before any getCount call shows the loading layout;
     * after that, getCount sets it from whether widgetModel exists.
     */
    private boolean loading = true;
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d(TAG, "onGetViewFactory()");
        return new ViewFactory(intent);
    }

    /* Represents title text and images to display depending on position data */
    private class ViewFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * Widget id passed by WidgetProvider, or INVALID_APPWIDGET_ID when the extra is missing.
         */
        private int mInstanceId = 0;
        private int layoutId = 0;    // xml layout to be used when populating news feed
        /**
         * Reads the extras that pushWidgetUpdate puts on the adapter intent; without a layout
         * extra it falls back to the small item layout, the same one WidgetProvider picks for
         * heights under 100 dp.
         */
        public ViewFactory(Intent intent) {
            mInstanceId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            layoutId = intent.getIntExtra("LAYOUT_ID", R.layout.widget_flipper_news_item_small);
        }

        @Override
        public void onCreate() {
            Log.i(TAG, "onCreate()");
        }

        @Override
        public void onDataSetChanged() {
            // This is triggered when you call AppWidgetManager notifyAppWidgetViewDataChanged
            // on the collection view corresponding to this factory.
            Log.i(TAG, "onDataSetChanged()");
            Gson gson = new Gson();
            // Get the stored JSON data and convert it to the widget model
            final String MODEL_JSON = PrefManager.getPrefString("widgetModel");
            // When the stored string is null, as after WidgetProvider clears it on a configure
            // broadcast, Gson returns null, so widgetModel goes back to null and getCount falls
            // back to the single loading page.
            widgetModel = gson.fromJson(MODEL_JSON, WidgetModel_News.class);
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "onDestroy()");
        }

        @Override
        public int getCount() {
            // While no model is stored yet, report a single item so the loading view is shown.
            Log.i(TAG, "getCount() " + (widgetModel == null ? 0 : widgetModel.data.ressort.data.positioned_elements.posts.size()));
            // Example: with no model, getCount returns 1, so the host asks only for position 0 and
            // getViewAt returns the loading layout; with 5 stored posts it returns 5 and pages 0
            // to 4 are built from the model.
            if (widgetModel == null) {
                loading = true;
                return 1;
            }
            loading = false;
            return widgetModel.data.ressort.data.positioned_elements.posts.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Decides from the flag set by the last getCount call rather than by checking
            // widgetModel itself.
            if (loading) {
                return new RemoteViews(getPackageName(), R.layout.widget_loading_view);
            }

            // The layout is the small or big item layout that WidgetProvider chose from the
            // widget's minimum height.
            final RemoteViews views = new RemoteViews(getPackageName(), layoutId);
            // Only the exact string free hides the plus badge below; any other value shows it.
            String required_products = widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.required_products;
            String presenter_pretitle = widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.presenter_pretitle;
            String presenter_title = widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.presenter_title;
            String pretitle;
            String title;
            // Presenter texts win when they are non-empty; otherwise the post's own pretitle and
            // title are used. Example: an empty presenter_title and a title of X shows X.
            if (presenter_pretitle.isEmpty()) {
                pretitle = widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.pretitle;
            } else {
                pretitle = presenter_pretitle;
            }
            if (presenter_title.isEmpty()) {
                title = widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.title;
            } else {
                title = presenter_title;
            }
            views.setViewVisibility(R.id.tvPlusIcon, required_products.equals("free")? View.GONE : View.VISIBLE);
            views.setTextViewText(R.id.tvNewsPretitle, pretitle);
            views.setTextViewText(R.id.tvNewsTitle, title);
            // The ressort label comes from the first ressort listed on the post.
            views.setTextViewText(R.id.tvNewsRessort, widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.ressorts.get(0).data.title);

            // Highlight the page indicator dot for the current position
            if (position == 1) {
                views.setImageViewResource(R.id.ivNews1,R.drawable.widget_indicator_inactive);
                views.setImageViewResource(R.id.ivNews2,R.drawable.widget_indicator_active);
                views.setImageViewResource(R.id.ivNews3,R.drawable.widget_indicator_inactive);
            } else if (position == 2) {
                views.setImageViewResource(R.id.ivNews1,R.drawable.widget_indicator_inactive);
                views.setImageViewResource(R.id.ivNews2,R.drawable.widget_indicator_inactive);
                views.setImageViewResource(R.id.ivNews3,R.drawable.widget_indicator_active);
            } else {
                // Only three dots exist, so position 0 and every position above 2 land here; with
                // five posts, the fourth and fifth pages light the first dot.
                views.setImageViewResource(R.id.ivNews1,R.drawable.widget_indicator_active);
                views.setImageViewResource(R.id.ivNews2,R.drawable.widget_indicator_inactive);
                views.setImageViewResource(R.id.ivNews3,R.drawable.widget_indicator_inactive);
            }

            try {
                // Picasso's get() loads synchronously, so this call blocks until the 470x301 image
                // has arrived, and only then is the page returned.
                Bitmap img = Picasso.get().load(widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.featured_images.get(0).data.media_details.sizes.image_470x301.source_url).get();
                views.setImageViewBitmap(R.id.ivNewsCollage, img);
            } catch (IOException e) {
                // On an IOException the page keeps its texts and the image view gets no fetched
                // bitmap.
                e.printStackTrace();
            }

            // Deeplink: kronenative://<post id>?utm_source=krn_widget
            final Intent fillInIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kronenative://" + widgetModel.data.ressort.data.positioned_elements.posts.get(position).data.id + "?utm_source=krn_widget"));
            // setPackage limits resolution of this view intent to components of that package.
            fillInIntent.setPackage("at.krone");

            // The host merges this fill-in intent into the pending intent template that
            // pushWidgetUpdate set on the page flipper, so a tap on the image fires the template
            // with this post's URI.
            views.setOnClickFillInIntent(R.id.ivNewsCollage, fillInIntent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.i(TAG, "getLoadingView()");
            // The host shows this while a getViewAt call is still running, for example during the
            // image download.
            return new RemoteViews(getPackageName(), R.layout.widget_loading_view);
        }

        @Override
        public int getViewTypeCount() {
            Log.i(TAG, "getViewTypeCount()");
            // Loading view is always added as an extra view type
            return 2;
        }

        @Override
        public long getItemId(int position) {
            Log.i(TAG, "getItemId()");
            // Ids are just the positions; because hasStableIds returns false, they carry no
            // identity across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            Log.i(TAG, "hasStableIds()");
            return false;
        }
    }
}
