// Stand-in for AndroidX TV Provider, which no registry here serves: hands on to the framework's
// android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * Unlike the library, which defines its own URIs, this stub takes them from the framework's API 26
 * TvContract classes.
 */
public final class TvContractCompat {

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
        public static final String TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW;
    }

    public static final class PreviewPrograms {
        public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
        public static final int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
        public static final int TYPE_EVENT = TvContract.PreviewPrograms.TYPE_EVENT;
    }

    public static final class WatchNextPrograms {
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
    }

    public static void requestChannelBrowsable(Context context, long channelId) {
        TvContract.requestChannelBrowsable(context, channelId);
    }
}
