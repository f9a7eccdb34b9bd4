// Stand-in for Wraith Waystones' TeleportSources: what started a waystone teleport.
package wraith.fwaystones.util;

public enum TeleportSources {
    WAYSTONE,
    VOID_TOTEM
}
