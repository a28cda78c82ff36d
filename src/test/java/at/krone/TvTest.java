/*
 * Checks the Android TV screens end to end against a mock API server. It covers the browse rows of
 * videos, the details screen, playback, the Watch Next entry that playback leaves, and the preview
 * channel created when the system asks the app to set up its programs. Each test starts with the
 * server from HostRunner.api() and a TvChannelProvider registered under the TV content authority;
 * its rows map keeps what the app inserted into each table. The browse and details screens load
 * asynchronously, so the tests await their adapters before reading them. requested() drains the
 * server's request log to see which images were fetched, and some tests swap in failing or slow
 * servers through HostRunner.serve.
 */
package at.krone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import at.krone.tv.CardPresenter;
import at.krone.tv.DetailsActivity;
import at.krone.tv.MainTvActivity;
import at.krone.tv.Movie;
import at.krone.tv.PlaybackActivity;

import com.google.android.exoplayer2.ui.PlayerView;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import host.tv.TvChannelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Android TV part. */
@RunWith(HostRunner.class)
public class TvTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private TvChannelProvider tv;

    @Before
    public void setUp() throws Exception {
        server = HostRunner.api();
        // Registering the provider under TvContract.AUTHORITY routes the app's channel, preview
        // and watch next inserts to it.
        tv = Robolectric.setupContentProvider(TvChannelProvider.class, TvContract.AUTHORITY);
    }

    private <T> T fragment(FragmentActivity activity) {
        // Each activity here hosts its screen as its first fragment; the cast is unchecked and
        // takes its type from the caller's variable.
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private BrowseSupportFragment browse(ActivityController<MainTvActivity> controller) throws InterruptedException {
        BrowseSupportFragment browse = fragment(controller.setup().get());
        // The browse adapter stays null until the answer has been turned into rows (see
        // aFailedAnswerLeavesTheRowsEmpty), so once it is set the rows are complete.
        HostRunner.await(() -> browse.getAdapter() != null);
        return browse;
    }

    /**
     * Copies an adapter's items in position order so they can be compared as a List.
     */
    private static List<Object> items(ObjectAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) items.add(adapter.get(i));
        return items;
    }

    @Test
    public void browseShowsARowPerRessortAndTheAboutRow() throws Exception {
        BrowseSupportFragment browse = browse(Robolectric.buildActivity(MainTvActivity.class));
        List<String> headers = new ArrayList<>();
        for (Object row : items(browse.getAdapter())) headers.add(((ListRow) row).getHeaderItem().getName());
        // One row per ressort in the answer's order, with the about row last; the repeated Top
        // News shows that headers are not merged.
        assertEquals(List.of("Sport", "Top News", "Top News", app.getString(R.string.about)), headers);

        List<Object> sport = items(((ListRow) browse.getAdapter().get(0)).getAdapter());
        assertEquals(4, sport.size());  // the posts with an image and a video
        Movie movie = (Movie) sport.get(0);
        assertEquals("Titel 1", movie.getTitle());
        assertEquals("Vortitel 1", movie.getPretitle());
        assertEquals("RedCont/Sport/Sportueberblick/newsportal.example/sport", movie.getOewa());
        assertEquals("", ((Movie) sport.get(1)).getLead());  // its lead is null: left unset, nothing shown
        // The about row holds plain strings rather than Movie items, and the same click listener
        // handles both kinds.
        assertEquals(List.of(app.getString(R.string.about_agb), app.getString(R.string.about_impressum)),
                items(((ListRow) browse.getAdapter().get(3)).getAdapter()));

        Activity activity = browse.getActivity();
        // Clicking a Movie starts DetailsActivity with the movie as a serializable extra; the two
        // are compared by video URL.
        browse.getOnItemViewClickedListener().onItemClicked(
                new CardPresenter().onCreateViewHolder(new FrameLayout(activity)), movie, null, null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(movie.getVideo(), ((Movie) details.getSerializableExtra(DetailsActivity.MOVIE)).getVideo());

        // Clicking the terms entry opens its web address instead of a details screen.
        browse.getOnItemViewClickedListener().onItemClicked(null, app.getString(R.string.about_agb), null, null);
        assertEquals("https://www.newsportal.example/434475", shadowOf(activity).getNextStartedActivity().getDataString());

        // Selecting a movie fetches its full image from the mock server.
        browse.getOnItemViewSelectedListener().onItemSelected(null, movie, null, null);
        HostRunner.await(() -> requested("/img/full1.png"));
    }

    /**
     * Holds every path seen so far. takeRequest removes requests from the server's queue, so they
     * must be kept here to be found on a later check.
     */
    private final List<String> requested = new ArrayList<>();

    private boolean requested(String path) {
        try {
            // A timeout of 0 makes takeRequest return null at once when nothing is waiting, which
            // ends the loop without blocking.
            for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) requested.add(r.getPath());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return requested.contains(path);
    }

    @Test
    public void aFailedAnswerLeavesTheRowsEmpty() throws Exception {
        MockWebServer failing = new MockWebServer();
        // A single 500 answer: the screen must make its request and still show no rows afterwards.
        failing.enqueue(new MockResponse().setResponseCode(500));
        HostRunner.serve(failing);
        BrowseSupportFragment browse = fragment(Robolectric.setupActivity(MainTvActivity.class));
        HostRunner.await(() -> failing.getRequestCount() > 0);
        // Idling runs whatever was posted back to the main thread after the failure, so the null
        // check covers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(browse.getAdapter());
    }

    @Test
    public void leavingBeforeTheAnswersArriveIsQuiet() throws Exception {
        MockWebServer slow = new MockWebServer();
        String videos = new String(TvTest.class.getResourceAsStream("/api/video.json").readAllBytes());
        // Each request, whether for the video list or the poster, gets the video JSON after a 300
        // ms header delay, so both screens are destroyed before any answer arrives.
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(videos).setHeadersDelay(300, TimeUnit.MILLISECONDS);
            }
        });
        HostRunner.serve(slow);
        Movie movie = new Movie();
        movie.setImage(slow.url("/poster.png").toString());
        movie.setBgImage(movie.getImage());
        // Each screen goes through its whole lifecycle at once; the test passes only if the late
        // answers to destroyed screens throw nothing.
        Robolectric.buildActivity(MainTvActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(DetailsActivity.class, new Intent(app, DetailsActivity.class).putExtra(DetailsActivity.MOVIE, movie))
                .setup().pause().stop().destroy();
        // 1500 ms is five times the 300 ms delay, which leaves time for every delayed answer.
        long end = System.currentTimeMillis() + 1500;
        HostRunner.await(() -> System.currentTimeMillis() > end);  // the answers come to the left screens
        assertTrue(slow.getRequestCount() >= 3);  // the videos and both passes of the poster
    }

    @Test
    public void watchNextRelaunchOpensTheDetailsOnce() throws Exception {
        // The extras a relaunch from Watch Next carries: id 42, category 1, a title and a video
        // URL.
        Intent relaunch = new Intent(app, MainTvActivity.class).putExtra("id", 42L).putExtra("category", 1)
                .putExtra("title", "Titel").putExtra("video", "http://localhost/v.m3u8");
        ActivityController<MainTvActivity> controller = Robolectric.buildActivity(MainTvActivity.class, relaunch).setup();
        // MainTvActivity passes straight on to the details, rebuilding the extras into a Movie
        // under the Movie key.
        Movie movie = (Movie) shadowOf(controller.get()).getNextStartedActivity().getSerializableExtra("Movie");
        assertEquals(42L, movie.getId());
        assertEquals(1, movie.getCategory());
        assertEquals("http://localhost/v.m3u8", movie.getVideo());
        // Pausing and resuming must not open the details a second time, so the relaunch extras are
        // acted on only once.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void detailsShowTheMovieSuggestionsOfItsCategoryAndPlay() throws Exception {
        BrowseSupportFragment browse = browse(Robolectric.buildActivity(MainTvActivity.class));
        // The first Sport movie from a real browse load, so it carries the answer's full data.
        Movie movie = (Movie) ((ListRow) browse.getAdapter().get(0)).getAdapter().get(0);
        Intent open = new Intent(app, DetailsActivity.class).putExtra(DetailsActivity.MOVIE, movie);
        DetailsSupportFragment details = fragment(Robolectric.buildActivity(DetailsActivity.class, open).setup().get());
        // Two rows are expected: the overview, then the suggestions row, which loads later.
        HostRunner.await(() -> details.getAdapter() != null && details.getAdapter().size() == 2);

        DetailsOverviewRow overview = (DetailsOverviewRow) details.getAdapter().get(0);
        assertEquals(movie.getVideo(), ((Movie) overview.getItem()).getVideo());
        assertNotNull(overview.getImageDrawable());
        Action play = (Action) overview.getActionsAdapter().get(0);
        assertEquals("Video abspielen", play.getLabel1().toString());
        List<Object> suggestions = items(((ListRow) details.getAdapter().get(1)).getAdapter());
        // Three suggestions, all of category 0, the category of the first Sport movie.
        assertEquals(3, suggestions.size());
        for (Object s : suggestions) assertEquals(0, ((Movie) s).getCategory());

        int views = 0;
        // The OEWA session is shared across tests, so matching events are counted: opening the
        // details must log this movie's view exactly once.
        for (IOLViewEvent e : IOLSession.getSessionForType(IOLSessionType.OEWA).events) views += movie.getOewa().equals(e.category) ? 1 : 0;
        assertEquals(1, views);

        ((FullWidthDetailsOverviewRowPresenter) details.getAdapter().getPresenter(overview)).getOnActionClickedListener().onActionClicked(play);
        // The play action passes the video, id and background image on as extras.
        Intent playback = shadowOf(details.getActivity()).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(movie.getVideo(), playback.getStringExtra("video"));
        assertEquals(movie.getId(), playback.getLongExtra("id", -1));
        assertEquals(movie.getBgImage(), playback.getStringExtra("bgImage"));
    }

    @Test
    public void playbackPlaysTheVideoAndAddsAWatchNextEntry() throws Exception {
        // The title contains HTML: the screen shows it decoded, while the Watch Next row keeps the
        // raw string.
        Intent intent = new Intent(app, PlaybackActivity.class).putExtra("video", server.url("/img/video1.m3u8").toString())
                .putExtra("title", "Titel <b>1</b>").putExtra("pretitle", "Vortitel 1").putExtra("image", "http://localhost/card1.png").putExtra("id", 7L);
        Activity playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        assertEquals("Titel 1", ((TextView) playback.findViewById(R.id.tvVideoActivityTitle)).getText().toString());
        assertEquals("Vortitel 1", ((TextView) playback.findViewById(R.id.tvVideoActivityDescription)).getText().toString());

        View overlay = playback.findViewById(R.id.llVideoActivity);
        // The player is read from the PlayerView to check which media was loaded and whether it
        // starts on its own.
        com.google.android.exoplayer2.Player player = ((PlayerView) playback.findViewById(R.id.videoAd)).getPlayer();
        assertEquals(server.url("/img/video1.m3u8").toString(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        player.setPlayWhenReady(false);
        // Idling lets the pause reach the code that shows the overlay with title and pretitle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // DPAD_CENTER switches back to playing and hides the overlay again.
        playback.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Playback inserts a watch next row whose intent URI leads back to MainTvActivity with the
        // id, the relaunch that watchNextRelaunchOpensTheDetailsOnce tests.
        ContentValues next = tv.rows.get("watch_next_program").get(0);
        assertEquals("Titel <b>1</b>", next.getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE));
        assertEquals("http://localhost/card1.png", next.getAsString(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI));
        Intent back = Intent.parseUri(next.getAsString(TvContract.WatchNextPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME);
        assertEquals(MainTvActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(7L, back.getLongExtra("id", 0));
    }

    @Test
    public void installAddsTheTopNewsChannelWithAProgramPerMovie() throws Exception {
        // The broadcast with which the TV system asks an app to set up its channels; setPackage
        // limits it to this app's receiver.
        app.sendBroadcast(new Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(app.getPackageName()));
        // The preview programs carry the channel id, so once they exist the channel row is in
        // place too.
        HostRunner.await(() -> tv.rows.containsKey("preview_program"));

        ContentValues channel = tv.rows.get("channel").get(0);
        assertEquals("Top News", channel.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME));
        assertEquals(TvContract.Channels.TYPE_PREVIEW, channel.getAsString(TvContract.Channels.COLUMN_TYPE));
        // The channel's app link must open MainTvActivity.
        assertEquals(MainTvActivity.class.getName(), Intent.parseUri(channel.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI), 0).getComponent().getClassName());
        // A non-empty logo must have been stored for channel 1.
        assertTrue(tv.logo(1).length() > 0);

        List<ContentValues> programs = tv.rows.get("preview_program");
        // One preview program per movie in the answer, four here, each tied to channel 1 and
        // opening MainTvActivity.
        assertEquals(4, programs.size());
        assertEquals(1L, (long) programs.get(0).getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID));
        assertEquals("Titel 1", programs.get(0).getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
        Intent open = Intent.parseUri(programs.get(0).getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME);
        assertEquals(MainTvActivity.class.getName(), open.getComponent().getClassName());
    }
}
