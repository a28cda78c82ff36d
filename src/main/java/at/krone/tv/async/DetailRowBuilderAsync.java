/*
 * Builds a DetailsOverviewRow for a movie off the main thread and hands it back through
 * VideoDetailsFragment.FragmentCallback. doInBackground blocks on a Picasso download of the
 * poster. onPostExecute then passes the row and the loaded flag given to the constructor to the
 * callback on the main thread.
 */
package at.krone.tv.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import androidx.leanback.widget.DetailsOverviewRow;

import at.krone.tv.Movie;
import at.krone.tv.Tools;
import at.krone.tv.VideoDetailsFragment;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * An AsyncTask to prepare a DetailsOverviewRow to be used in the DetailsFragment.
 */
public class DetailRowBuilderAsync extends AsyncTask<Movie, Integer, DetailsOverviewRow> {

    private static final String TAG = DetailRowBuilderAsync.class.getName();
    /**
     * Poster size in dp; convertDpToPixel turns it into device pixels for a square crop.
     */
    private static final int DETAIL_THUMB_WIDTH = 274;
    private static final int DETAIL_THUMB_HEIGHT = 274;

    private Context c;
    private VideoDetailsFragment.FragmentCallback mFragmentCallback;
    /**
     * Not read by this class; it is only passed on to the callback.
     */
    private boolean loaded = false;

    public DetailRowBuilderAsync(Context c, VideoDetailsFragment.FragmentCallback fragmentCallback, boolean loaded) {
        this.c = c;
        this.mFragmentCallback = fragmentCallback;
        this.loaded = loaded;
    }

    @Override
    protected DetailsOverviewRow doInBackground(Movie... params) {
        // Only the first movie is used; a failed download is logged and the row is returned
        // without an image, so the screen still appears.
        Movie movie = params[0];
        DetailsOverviewRow row = new DetailsOverviewRow(movie);
        try {
            // get() loads synchronously, which is allowed here because doInBackground runs on a
            // worker thread.
            Bitmap poster = Picasso.get()
                    .load(movie.getImage())
                    .resize(Tools.convertDpToPixel(c.getApplicationContext(), DETAIL_THUMB_WIDTH),
                            Tools.convertDpToPixel(c.getApplicationContext(), DETAIL_THUMB_HEIGHT))
                    .centerCrop()
                    .get();
            row.setImageBitmap(c, poster);
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return row;
    }

    @Override
    protected void onPostExecute(DetailsOverviewRow detailRow) {
        // The callback is invoked only if a context was supplied.
        if (this.c != null) {
            mFragmentCallback.onTaskDone(detailRow, loaded);
        }
        super.onPostExecute(detailRow);
    }
}
