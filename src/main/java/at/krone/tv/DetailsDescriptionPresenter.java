/*
 * Fills the title and body of the leanback details view from a Movie, rendering its HTML text, and
 * reports one OEWA view event for the first item this presenter instance binds.
 */
package at.krone.tv;

import android.util.Log;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import krone.at.base.util.ToolManager;

/**
 * Presenter for the description part of the video details view.
 */
class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    /**
     * Set false after the first bind, so rebinding through the same presenter does not count the
     * view again.
     */
    private boolean first = true;

    @Override
    protected void onBindDescription(ViewHolder vh, Object item) {
        Movie movie = (Movie) item;

        if (first) {
            Log.d(DetailsDescriptionPresenter.class.getName(), "### " + movie.getOewa());
            first = false;

            trackOewa(movie.getOewa());
        }

        if (movie != null) {
            vh.getTitle().setText(ToolManager.fromHtml(movie.getTitle()));
            vh.getBody().setMaxLines(15);
            vh.getBody().setLines(15);
            // Pretitle and lead are joined with no separator, and the body is fixed at 15 lines.
            vh.getBody().setText(ToolManager.fromHtml(movie.getPretitle() + movie.getLead()));
        }
    }

    public void trackOewa(String oewa) {
        IOLViewEvent event = new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, oewa, "newsportal_android");
        IOLSession session = IOLSession.getSessionForType(IOLSessionType.OEWA);
        session.logEvent(event);
    }
}
