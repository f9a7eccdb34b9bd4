// Stand-in for JourneyMap's Location: a teleport target sent from the map.
package journeymap.common.network.model;

public class Location {
    private final double x;
    private final double y;
    private final double z;
    private final String dim;

    public Location(double x, double y, double z, String dim) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.dim = dim;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public String getDim() { return dim; }
}
