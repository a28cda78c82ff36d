/*
 * Shows the details screen for one movie passed in the launching intent, with its poster row, a
 * play button and up to three suggested videos. onCreate reads the movie and loads a screen-sized
 * background through Picasso into the BackgroundManager. It then starts DetailRowBuilderAsync
 * twice, first with loaded false and then through videoIsReady with loaded true. Each finished
 * task calls onDetailRowTaskCompleted, which builds a fresh rows adapter and replaces the current
 * one, so the loaded result adds the play listener and suggestions to the plain row. Clicking a
 * suggestion opens DetailsActivity for that movie with a shared-element image transition.
 */
package at.krone.tv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import at.krone.R;
import at.krone.tv.async.DetailRowBuilderAsync;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * This class shows the detail view of the specific video item
 */
public class VideoDetailsFragment extends DetailsSupportFragment {
    private static final String TAG = VideoDetailsFragment.class.getName();
    /**
     * Intent extra key for the movie; the click listener writes it and onCreate reads it back.
     */
    private static final String MOVIE = "Movie";

    // id of the play action
    private static final int ACTION_WATCH_TRAILER = 1;

    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private FullWidthDetailsOverviewRowPresenter mDorPresenter;
    /**
     * The movie on screen; set once in onCreate and read by the play action and by the
     * suggestions.
     */
    private Movie mSelectedMovie;

    /**
     * Receives the loaded background image for the BackgroundManager; onDestroy cancels any
     * request still aimed at it.
     */
    private Target mBackgroundTarget;

    private String url = "";

    /**
     * Loads the video related informations
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDorPresenter =
                new FullWidthDetailsOverviewRowPresenter(new DetailsDescriptionPresenter());

        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);

        mDefaultBackground = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // The launching intent must carry a Movie under MOVIE; without it the calls below fail on
        // null.
        mSelectedMovie = (Movie) getActivity().getIntent().getSerializableExtra(MOVIE);
        url = mSelectedMovie.getVideo();
        // This first build passes loaded false, so the row appears without a play handler or
        // suggestions; AsyncTask.execute runs both tasks one after another on the shared serial
        // executor, so this one finishes first.
        new DetailRowBuilderAsync(getActivity(), (overview, loaded) -> onDetailRowTaskCompleted(overview, loaded), false).execute(mSelectedMovie);

        // set the background view
        updateBackground(URI.create(mSelectedMovie.getBgImage()));

        // set the click listener
        setOnItemViewClickedListener(new ItemViewClickedListener());

        videoIsReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A background still loading is dropped with the screen.
        Picasso.get().cancelRequest(mBackgroundTarget);
    }

    /**
     * loads the background image scaled to the screen size.
     */
    private void updateBackground(URI uri) {
        Log.d(TAG, "uri" + uri);
        Log.d(TAG, "metrics" + mMetrics.toString());
        // The image is resized to the full display size read into mMetrics in onCreate, for
        // example 1920 by 1080 pixels, and the default background is shown if loading fails.
        Picasso.get().load(uri.toString())
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .error(mDefaultBackground)
                .into(mBackgroundTarget);
    }

    /**
     * Starts the second build with loaded true; its result replaces the adapter set by the first.
     */
    private void videoIsReady() {
        new DetailRowBuilderAsync(getActivity(), (overview, loaded) -> onDetailRowTaskCompleted(overview, loaded), true).execute(mSelectedMovie);
    }

    /**
     * Called on the main thread by both tasks; each call rebuilds the whole adapter, so whichever
     * call runs last decides what is shown.
     */
    private void onDetailRowTaskCompleted(DetailsOverviewRow overview, boolean loaded) {
        // The details screen may have been left while the row was built.
        if (!isAdded()) return;
        // add the buttons (e.g. watch trailer)
        overview.setActionsAdapter(new ObjectAdapter() {
            @Override
            public Object get(int index) {
                // always return 1 action
                return new Action(ACTION_WATCH_TRAILER, "Video abspielen", "", ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_arrow));
            }

            @Override
            public int size() {
                return 1;
            }
        });

        // setup the detail view presenter
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        // The row class picks the presenter: the overview row uses mDorPresenter and the
        // suggestions row a plain ListRowPresenter.
        mDorPresenter.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.detail_background));
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, mDorPresenter);
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        rowsAdapter.add(overview);

        // once loaded, add the play action listener and the suggested videos
        if (loaded) {
            // The listener is set on the shared presenter only in the loaded pass; the play intent
            // copies every movie field into extras for PlaybackActivity.
            mDorPresenter.setOnActionClickedListener(action -> {
                if (action.getId() == ACTION_WATCH_TRAILER) {
                    Intent intent = new Intent(getActivity(), PlaybackActivity.class);
                    intent.putExtra("bgImage",mSelectedMovie.getBgImage());
                    intent.putExtra("category", mSelectedMovie.getCategory());
                    intent.putExtra("id",mSelectedMovie.getId());
                    intent.putExtra("image",mSelectedMovie.getImage());
                    intent.putExtra("lead",mSelectedMovie.getLead());
                    intent.putExtra("oewa",mSelectedMovie.getOewa());
                    intent.putExtra("pretitle",mSelectedMovie.getPretitle());
                    intent.putExtra("title",mSelectedMovie.getTitle());
                    intent.putExtra("video",mSelectedMovie.getVideo());

                    startActivity(intent);
                }
            });
            // The category value is used as an index into MovieList.completeList, so it must be a
            // valid position there.
            int category = mSelectedMovie.getCategory();
            List<Movie> subset = MovieList.completeList.get(category).getMovies();
            // Shuffling reorders the list held in MovieList itself, and then the first up to three
            // entries become cards; a category with two movies yields two cards, and the movie on
            // screen can be among them.
            Collections.shuffle(subset);

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
            for (int i = 0; i < 3 && i < subset.size(); i++) {
                listRowAdapter.add(subset.get(i));
            }
            HeaderItem header = new HeaderItem(0, "Vorgeschlagene Videos");
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }

        setAdapter(rowsAdapter);
    }

    /**
     * Opens the details screen of a clicked suggestion; any item that is not a Movie is ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Log.d(TAG, "Item: " + item.toString());
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra(MOVIE, movie);

                // The card image is shared with the next screen under SHARED_ELEMENT_NAME. The cast
                // requires CardPresenter views to be ImageCardViews.
                Bundle bundle =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                DetailsActivity.SHARED_ELEMENT_NAME)
                                .toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }

    /**
     * Implemented by the lambdas in this fragment; DetailRowBuilderAsync calls it with the row it
     * built and its loaded flag.
     */
    public interface FragmentCallback {
        void onTaskDone(DetailsOverviewRow overview, boolean loaded);
    }
}
