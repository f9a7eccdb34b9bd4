// Stand-in for JourneyMap's BooleanField: one boolean setting.
package journeymap.common.properties.config;

public class BooleanField {
    private boolean value;

    public BooleanField(boolean value) {
        this.value = value;
    }

    public Boolean get() { return value; }

    public void set(Boolean value) { this.value = value; }
}
