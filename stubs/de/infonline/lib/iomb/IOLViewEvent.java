// Stand-in for the INFOnline IOMB SDK, which no registry serves: a view event as the app builds it,
// of the same shape as the OEWA one.
package de.infonline.lib.iomb;

public class IOLViewEvent extends de.infonline.lib.IOLViewEvent {

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        super(type, category, comment);
    }
}
