// Stand-in for the INFOnline IOMB SDK, which no registry serves: the Austrian measurement set-up.
package de.infonline.lib.iomb.measurements.iombat;

public class IOMBATSetup {

    public final String baseUrl;
    public final String offerIdentifier;
    public final String hybridIdentifier;
    public final String customerData;

    public IOMBATSetup(String baseUrl, String offerIdentifier, String hybridIdentifier, String customerData) {
        this.baseUrl = baseUrl;
        this.offerIdentifier = offerIdentifier;
        this.hybridIdentifier = hybridIdentifier;
        this.customerData = customerData;
    }
}
