// Stand-in for JourneyMap's GlobalProperties: the permissions the server sends to a player's client.
package journeymap.common.properties;

import journeymap.common.properties.config.BooleanField;

public class GlobalProperties {
    public final BooleanField teleportEnabled = new BooleanField(false);
}
