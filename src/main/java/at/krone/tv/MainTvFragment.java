/*
 * Builds the TV browse screen: one request fetches the video JSON, MovieList turns it into ressort
 * rows of Movie cards, and a final row holds two about entries. Clicking a Movie opens
 * DetailsActivity with a shared image transition, and clicking an about entry opens a web page.
 * Selecting a Movie restarts a one-second Timer whose task hops to the main thread and loads that
 * movie's full-size image as the window background through Picasso. onResume also reopens details
 * for a movie passed in through the launch intent's extras.
 */
package at.krone.tv;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import at.krone.MainApplication;
import at.krone.R;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Main class to show BrowseFragment with header and rows of videos
 */
public class MainTvFragment extends BrowseSupportFragment {
    private static final String TAG = MainTvFragment.class.getName();

    private static final int GRID_ITEM_WIDTH = 200;
    private static final int GRID_ITEM_HEIGHT = 200;

    /**
     * Bound to the looper of the thread that constructs the fragment; UpdateBackgroundTask posts
     * through it to leave the Timer thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Kept in a field because Picasso references targets only weakly, and reused for every
     * background load.
     */
    private Target mBackgroundTarget;
    /**
     * Raw JSON tree of the last successful getVideo response, read by loadRows.
     */
    private JsonObject videoModel;
    private Drawable mDefaultBackground;
    /**
     * Screen size in pixels, filled once in prepareBackgroundManager and used to resize each
     * background image.
     */
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    /**
     * URI of the most recently selected Movie; the timer task reads it when it fires, so only the
     * latest selection is loaded.
     */
    private URI mBackgroundURI;
    /**
     * Milliseconds after the last selection before the background is swapped.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 1000;

    @Override
    public void onResume() {
        super.onResume();

        // The extras use the same keys that PlaybackActivity puts into its Watch Next intent; the
        // Movie is rebuilt from them and sent to DetailsActivity under DetailsActivity.MOVIE.
        if (getActivity().getIntent().hasExtra("id")) {
            Intent i = new Intent(getActivity(), DetailsActivity.class);

            Movie movie = new Movie();
            movie.setBgImage(getActivity().getIntent().getStringExtra("bgImage"));
            movie.setCategory(getActivity().getIntent().getIntExtra("category", 0));
            movie.setId(getActivity().getIntent().getLongExtra("id", 0));
            movie.setImage(getActivity().getIntent().getStringExtra("image"));
            movie.setLead(getActivity().getIntent().getStringExtra("lead"));
            movie.setOewa(getActivity().getIntent().getStringExtra("oewa"));
            movie.setPretitle(getActivity().getIntent().getStringExtra("pretitle"));
            movie.setTitle(getActivity().getIntent().getStringExtra("title"));
            movie.setVideo(getActivity().getIntent().getStringExtra("video"));

            i.putExtra(DetailsActivity.MOVIE, movie);

            // Removing id first keeps the next onResume, for example after returning from
            // DetailsActivity, from opening the details again.
            getActivity().getIntent().removeExtra("id");
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The background target and screen metrics must exist before any row can be selected, so
        // they are set up before the request starts.
        prepareBackgroundManager();
        setupUIElements();

        // Retrofit delivers this callback on the main thread, so the adapter and listeners can be
        // set directly.
        MainApplication.service.getVideo().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The browse screen may have been left while the request ran.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    // An HTTP error is routed to onFailure only to log it, with no call object;
                    // the screen then stays without rows.
                    onFailure(null, new Throwable("!response.isSuccess()"));
                    return;
                }

                //noinspection ConstantConditions
                Log.d(TAG, "### " + response.body().toString());
                videoModel = response.body();
                loadRows();
                // Listeners are set only once rows are loaded; a failed request leaves them unset.
                setupEventListeners();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "ERROR: " + t.getLocalizedMessage(), t);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the timer drops a scheduled UpdateBackgroundTask that would otherwise post
        // work for a destroyed fragment.
        if (mBackgroundTimer != null) {
            Log.d(TAG, "onDestroy: " + mBackgroundTimer.toString());
            mBackgroundTimer.cancel();
        }
        // A background still loading is dropped with the screen.
        Picasso.get().cancelRequest(mBackgroundTarget);
    }

    /**
     * Each RessortList becomes one ListRow whose header id is its index, and the about row gets
     * the next id. Example: three ressorts give header ids 0, 1 and 2, and the about row gets id
     * 3. A ressort with no movies still gets an empty row.
     */
    private void loadRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        CardPresenter cardPresenter = new CardPresenter();

        ArrayList<RessortList> movieList = MovieList.setupMovies(videoModel);

        for (int i = 0; i < movieList.size(); i++) {
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            for (int j = 0; j < movieList.get(i).getMovies().size(); j++) {
                listRowAdapter.add(movieList.get(i).getMovies().get(j));
            }
            HeaderItem header = new HeaderItem(i, movieList.get(i).getRessort());
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }

        HeaderItem gridHeader = new HeaderItem(movieList.size(), getResources().getString(R.string.about));

        GridItemPresenter mGridPresenter = new GridItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(mGridPresenter);
        // Click handling compares items against these same resource strings, so both places must
        // use the same resources.
        gridRowAdapter.add(getResources().getString(R.string.about_agb));
        gridRowAdapter.add(getResources().getString(R.string.about_impressum));
        rowsAdapter.add(new ListRow(gridHeader, gridRowAdapter));

        setAdapter(rowsAdapter);
    }

    /**
     * Attaches leanback's BackgroundManager to the activity window and wraps it in a Picasso
     * target, then loads the fallback drawable and reads the display size for updateBackground.
     */
    private void prepareBackgroundManager() {
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        Window window = getActivity().getWindow();
        backgroundManager.attach(window);
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);
        mDefaultBackground = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void setupUIElements() {
        setTitle(getString(R.string.browse_title));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(Color.parseColor("#E0000A"));
        setBadgeDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.tv_logo));
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Scales and center-crops the image to the full display size so it covers the window; a failed
     * load shows the default background instead.
     */
    private void updateBackground(URI uri) {
        Picasso
                .get()
                .load(uri.toString())
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .centerCrop()
                .error(mDefaultBackground)
                .into(mBackgroundTarget);
    }

    /**
     * Each selection cancels the pending timer and starts a new one, so moving quickly across
     * cards loads only the card the focus rests on for a second.
     */
    private void startBackgroundTimer() {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }

        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // The cast to ImageCardView relies on card presenters producing that view; its main
            // image is the shared element paired by SHARED_ELEMENT_NAME with the details screen.
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Log.d(TAG, "Item: " + item.toString());
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra(DetailsActivity.MOVIE, movie);

                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        DetailsActivity.SHARED_ELEMENT_NAME).toBundle();
                getActivity().startActivity(intent, bundle);
            } else if (item instanceof String) {
                // Strings are compared with the resource texts added in loadRows; any other String
                // is only shown as a toast.
                if (item.equals(getString(R.string.about_agb))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.newsportal.example/434475"));
                    startActivity(intent);
                } else if (item.equals(getString(R.string.about_impressum))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.newsportal.example/37371"));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), (String) item, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            // Only Movie items change the background; selecting an about tile keeps the current
            // one.
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                mBackgroundURI = URI.create(movie.getBgImage());
                startBackgroundTimer();
            }
        }
    }

    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            // The Timer runs on its own thread; posting to mHandler moves the Picasso load onto
            // the main thread.
            mHandler.post(() -> {
                if (mBackgroundURI != null) {
                    updateBackground(mBackgroundURI);
                }
            });
        }
    }

    /**
     * Plain text tiles for the about row, 200 by 200 pixels because LayoutParams take pixel
     * values, and focusable so the D-pad can reach them.
     */
    private class GridItemPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.default_background));
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText((String) item);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }
}
