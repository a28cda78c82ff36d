/*
 * Plays, full screen and with ExoPlayer, the HLS stream whose URL arrives in the "video" extra.
 * onCreate binds the views and fills a title and pretitle overlay, onStart builds a new player and
 * starts playback, and onStop finishes the activity and releases that player, so a player lives
 * only between start and stop. On Android O and later each playback also inserts a Watch Next
 * program whose intent reopens MainTvActivity with this video's extras. The overlay shows while
 * play is not requested, and the center or play/pause key toggles that state.
 */
package at.krone.tv;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.tvprovider.media.tv.WatchNextProgram;

import at.krone.R;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import krone.at.base.util.ToolManager;

/**
 * Plays an HLS video in a PlayerView
 */
public class PlaybackActivity extends Activity {
    private PlayerView videoView;
    private SimpleExoPlayer player;
    private TextView tvTitle, tvDescription;
    /**
     * Overlay with title and description, hidden in onCreate and shown only while playback is
     * paused.
     */
    private LinearLayout ll;

    private void play() {
        // A fresh player for each onStart; the one from the previous start was released in onStop.
        player = new SimpleExoPlayer.Builder(this).build();
        videoView.setPlayer(player);

        Uri videoUri = Uri.parse(getIntent().getStringExtra("video"));

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "at.krone"));

        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The overlay follows playWhenReady, not buffering: it shows whenever play is
                // paused and hides once play is requested.
                if (playWhenReady) {
                    ll.setVisibility(View.INVISIBLE);
                } else {
                    ll.setVisibility(View.VISIBLE);
                }
            }
        });
        // prepare only loads the source; playback starts when play is requested at the end of this
        // method.
        player.prepare(mediaSource);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This intent carries the same extra keys that MainTvFragment.onResume reads, so
            // choosing the Watch Next entry opens the browse screen and then this video's details.
            // NEW_TASK and CLEAR_TOP start it as a task root and clear any screens above an
            // existing MainTvActivity.
            Intent intent = new Intent(this, MainTvActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bgImage", getIntent().getStringExtra("bgImage"));
            intent.putExtra("category", getIntent().getIntExtra("category", 0));
            intent.putExtra("id", getIntent().getLongExtra("id", 0));
            intent.putExtra("image", getIntent().getStringExtra("image"));
            intent.putExtra("lead", getIntent().getStringExtra("lead"));
            intent.putExtra("oewa", getIntent().getStringExtra("oewa"));
            intent.putExtra("pretitle", getIntent().getStringExtra("pretitle"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("video", getIntent().getStringExtra("video"));

            // Listed as a movie to continue, with poster, title and pretitle from the extras and
            // the current time as the last engagement.
            WatchNextProgram program = new WatchNextProgram.Builder()
                    .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                    .setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
                    .setTitle(getIntent().getStringExtra("title"))
                    .setDescription(getIntent().getStringExtra("pretitle"))
                    .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                    .setPosterArtUri(Uri.parse(getIntent().getStringExtra("image")))
                    .setIntent(intent)
                    .build();

            TvContractCompat.requestChannelBrowsable(this, ContentUris.parseId(getContentResolver().insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, program.toContentValues())));
        }

        player.setPlayWhenReady(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_video);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = findViewById(R.id.videoAd);
        tvTitle = findViewById(R.id.tvVideoActivityTitle);
        tvDescription = findViewById(R.id.tvVideoActivityDescription);
        ll = findViewById(R.id.llVideoActivity);
        ll.setVisibility(View.INVISIBLE);

        tvTitle.setText(ToolManager.fromHtml(getIntent().getStringExtra("title")));
        tvDescription.setText(ToolManager.fromHtml(getIntent().getStringExtra("pretitle")));
    }

    @Override
    public void onStart() {
        super.onStart();

        play();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen ends the activity, so returning to the app never shows a stopped
        // player; the player built in onStart is released.
        onBackPressed();
        player.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        onBackPressed();
        player.release();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // isPlaying is false while paused or buffering, so the key pauses a running video
                // and otherwise requests play; returning true consumes the key.
                player.setPlayWhenReady(!player.isPlaying());
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity, and onStop and onDestroy also call it.
        finish();
    }
}
