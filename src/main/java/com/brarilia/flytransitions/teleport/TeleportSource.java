/*
 * Labels where a teleport request came from, such as a map.
 */
package com.brarilia.flytransitions.teleport;

public enum TeleportSource {
    UNKNOWN,
    COMMAND,
    FLYTO_COMMAND,
    EXTERNAL,
    WAYSTONE,
    MAP,
    DIMENSION_CHANGE,
    API
}
