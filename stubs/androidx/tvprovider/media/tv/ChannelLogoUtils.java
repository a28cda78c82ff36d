// Stand-in for AndroidX TV Provider, which no registry here serves: writes a channel's logo to the
// framework's android.media.tv.TvContract logo URI.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelLogoUtils {

    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ChannelLogoUtils", "storeChannelLogo: " + e.getLocalizedMessage(), e);
            return false;
        }
    }
}
