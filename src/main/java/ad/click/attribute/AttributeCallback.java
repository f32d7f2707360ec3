package ad.click.attribute;

import java.util.Map;

/**
 * What the app hands the attribution SDK: its device identifiers, and where the attribution
 * value (cia) and the SDK's events go.
 */
public interface AttributeCallback {
    /**
     * Receives the attribution value the SDK obtained for this install.
     */
    void onCiaReceived(String cia);

    String getOaid();

    String getExtraId();

    String getImei();

    String getAndroidId();

    /**
     * The SDK reports its own events here, each a key with string fields.
     */
    void onEvent(String key, Map<String, String> data);

    /**
     * Latitude and longitude, or null when no location is supplied.
     */
    double[] getLocation();
}
