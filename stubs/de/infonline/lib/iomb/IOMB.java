// Stand-in for the INFOnline IOMB SDK, which no registry serves: hands the subscriber a measurement
// session for the set-up it is given.
package de.infonline.lib.iomb;

import de.infonline.lib.iomb.measurements.Measurement;
import de.infonline.lib.iomb.measurements.iombat.IOMBATSetup;

import io.reactivex.rxjava3.core.Single;

public class IOMB {

    public static Single<Measurement> create(IOMBATSetup setup) {
        return Single.fromCallable(() -> new Measurement(setup));
    }
}
