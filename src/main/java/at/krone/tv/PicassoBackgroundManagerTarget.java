/*
 * Picasso target that forwards a finished load to a Leanback BackgroundManager. A loaded bitmap
 * becomes the background, and a failure shows the error drawable. The placeholder step does
 * nothing, so the previous background stays until the load ends.
 */
package at.krone.tv;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/*
 * Picasso target that puts the loaded image, or the error drawable, behind the TV screens.
 */
public class PicassoBackgroundManagerTarget implements Target {
    private final BackgroundManager mBackgroundManager;

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold this object until
     * the load finishes.
     */
    public PicassoBackgroundManagerTarget(BackgroundManager backgroundManager) {
        this.mBackgroundManager = backgroundManager;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mBackgroundManager.setBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        mBackgroundManager.setDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
