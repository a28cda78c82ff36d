/*
 * Leanback presenter that turns each Movie item into a card. onCreateViewHolder builds a focusable
 * ImageCardView, onBindViewHolder fills its texts and starts an asynchronous Picasso load into the
 * main image, and onUnbindViewHolder clears that image when the card is recycled.
 */
package at.krone.tv;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import at.krone.R;

import com.squareup.picasso.Picasso;

/*
 * Shows a movie as an ImageCardView with its title, pretitle and image.
 */
public class CardPresenter extends Presenter {
    /**
     * Size in pixels, used both for the card's image slot and for Picasso's resize, so the decoded
     * bitmap matches the slot.
     */
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.default_background));
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The cast requires that the row adapter holds only Movie items; any other item throws
        // ClassCastException.
        Movie movie = (Movie) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(movie.getTitle());
        cardView.setContentText(movie.getPretitle());
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        // With resize then centerCrop, the image is scaled to cover 313x176 and the overflow is
        // cropped, so the aspect ratio is kept.
        Picasso.get()
                .load(movie.getImage())
                .resize(CARD_WIDTH, CARD_HEIGHT)
                .centerCrop()
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clearing the image lets the recycled card drop its bitmap before it is bound to another
        // movie.
        cardView.setMainImage(null);
    }
}
