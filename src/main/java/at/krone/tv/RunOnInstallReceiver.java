/*
 * Publishes a "Top News" preview channel to the TV provider and then fills it with programs
 * fetched from the network. onReceive inserts the channel, stores its logo and asks for it to be
 * browsable, all synchronously. It then calls goAsync and enqueues a request through
 * MainApplication.service. The callback turns the JSON answer into ressort lists with
 * MovieList.setupMovies and bulk-inserts one preview program per movie of the first list, each
 * tied to the new channel's id. Both callback paths finish the pending result, so the broadcast is
 * held open only while the request is outstanding.
 */
package at.krone.tv;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import at.krone.MainApplication;
import at.krone.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RunOnInstallReceiver extends BroadcastReceiver {
    private static final String TAG = RunOnInstallReceiver.class.getName();
    /**
     * Holds the last JSON answer; it is written inside the callback and read only there.
     */
    private JsonObject videoModel;

    @Override
    public void onReceive(Context context, Intent intent) {
        // create top news channel
        Channel channel = new Channel.Builder()
                .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName("Top News")
                .setAppLinkIntent(new Intent(context, MainTvActivity.class))
                .build();

        ContentResolver contentResolver = context.getContentResolver();

        // The provider answers with the new row's URI, and its trailing id is the channel id that
        // the logo and every program below are tied to.
        Uri channelUri = contentResolver.insert(
                TvContractCompat.Channels.CONTENT_URI,
                channel.toContentValues()
        );
        long channelId = ContentUris.parseId(channelUri);

        // The logo is stored under the channel id, so this must come after the insert.
        Bitmap channelLogoBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.tv_channel_logo);
        ChannelLogoUtils.storeChannelLogo(context, channelId, channelLogoBitmap);

        TvContractCompat.requestChannelBrowsable(context, channelId);


        // Runs asynchronously, so programs are inserted after onReceive returns, using the
        // captured context. The broadcast is kept pending until the answer is handled.
        final PendingResult pendingResult = goAsync();
        MainApplication.service.getVideo().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful HTTP status is routed through onFailure with a null call, which
                // logs and finishes; the return keeps finish from being reached a second time
                // below.
                if (!response.isSuccessful()) {
                    onFailure(null, new Throwable("!response.isSuccess()"));
                    return;
                }

                Log.d(TAG, "### " + response.body().toString());

                videoModel = response.body();

                ArrayList<RessortList> ressortLists = MovieList.setupMovies(videoModel);

                // Only the first ressort list becomes programs, and the array is sized to its
                // movie count; with five movies, five rows go into one bulkInsert call.
                ContentValues[] values = new ContentValues[ressortLists.get(0).getMovies().size()];
                for (int i = 0; i < ressortLists.get(0).getMovies().size(); i++) {
                    Movie current = ressortLists.get(0).getMovies().get(i);
                    // Each program carries the movie fields as extras under the same keys the
                    // details screen uses for playback; NEW_TASK is needed because the intent is
                    // started from outside this app's activities, and CLEAR_TOP reuses an open
                    // MainTvActivity instead of stacking another.
                    Intent programIntent = new Intent(context.getApplicationContext(), MainTvActivity.class);
                    programIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    programIntent.putExtra("bgImage", current.getBgImage());
                    programIntent.putExtra("category", current.getCategory());
                    programIntent.putExtra("id", current.getId());
                    programIntent.putExtra("image", current.getImage());
                    programIntent.putExtra("lead", current.getLead());
                    programIntent.putExtra("oewa",current.getOewa());
                    programIntent.putExtra("pretitle", current.getPretitle());
                    programIntent.putExtra("title", current.getTitle());
                    programIntent.putExtra("video", current.getVideo());

                    // The title is shown with the pretitle as its description and the image URL as
                    // poster art.
                    values[i] = new PreviewProgram.Builder()
                            .setChannelId(channelId)
                            .setTitle(current.getTitle())
                            .setDescription(current.getPretitle())
                            .setIntent(programIntent)
                            .setPosterArtUri(Uri.parse(current.getImage()))
                            .setType(TvContractCompat.PreviewPrograms.TYPE_EVENT)
                            .build()
                            .toContentValues();
                }
                // All rows are inserted at once, and pendingResult.finish follows so the held
                // broadcast is released only after the programs are written.
                context.getContentResolver().bulkInsert(TvContractCompat.PreviewPrograms.CONTENT_URI, values);
                pendingResult.finish();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached on transport errors and, through the branch above, on a bad status;
                // finishing here ends the held broadcast in either case.
                Log.e(TAG, "ERROR: " + t.getLocalizedMessage(), t);
                pendingResult.finish();
            }
        });

    }
}
