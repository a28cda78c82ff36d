// Stand-in for the TV system's channel provider (authority android.media.tv), which is the host's
// part: a run registers it. It keeps the rows it is given per table, and each channel's logo as a
// file, so that a run can read them.
package host.tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvChannelProvider extends ContentProvider {

    /** Rows by table: "channel", "preview_program", "watch_next_program". */
    public final Map<String, List<ContentValues>> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = rows.computeIfAbsent(uri.getPathSegments().get(0), t -> new ArrayList<>());
        table.add(values);
        return ContentUris.withAppendedId(uri, table.size());
    }

    /** The logo of channel id, at channel/id/logo. */
    public File logo(long channelId) {
        return new File(getContext().getCacheDir(), "channel-logo-" + channelId + ".png");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(logo(Long.parseLong(uri.getPathSegments().get(1))), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
