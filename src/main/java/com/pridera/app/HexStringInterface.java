/*
 * Lets an adapter pull the section's colour from its host on demand.
 */
package com.pridera.app;

/**
 * Gives an adapter the section's colour as a "#RRGGBB" string.
 */
public interface HexStringInterface {
    String onHexStringInterface();
}
