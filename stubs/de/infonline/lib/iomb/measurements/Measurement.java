// Stand-in for the INFOnline IOMB SDK, which no registry serves. It sends nothing: it keeps its set-up
// and the logged events, so that a run can read them.
package de.infonline.lib.iomb.measurements;

import de.infonline.lib.iomb.IOLViewEvent;
import de.infonline.lib.iomb.measurements.iombat.IOMBATSetup;

import java.util.ArrayList;
import java.util.List;

public class Measurement {

    public final IOMBATSetup setup;
    public final List<IOLViewEvent> events = new ArrayList<>();

    public Measurement(IOMBATSetup setup) {
        this.setup = setup;
    }

    public void logEvent(IOLViewEvent event) {
        events.add(event);
    }
}
