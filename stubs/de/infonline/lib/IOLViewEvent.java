// Stand-in for the INFOnline measurement SDK, which no registry serves: a view event as the app builds it.
package de.infonline.lib;

public class IOLViewEvent {

    public enum IOLViewEventType {
        Appeared
    }

    public final IOLViewEventType type;
    public final String category;
    public final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }
}
