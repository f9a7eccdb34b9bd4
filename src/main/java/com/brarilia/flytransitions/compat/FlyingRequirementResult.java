/*
 * Possible outcomes of a flying-requirement check, including the unavailable-integration fallback.
 */
package com.brarilia.flytransitions.compat;

public enum FlyingRequirementResult {
    PASS,
    NO_COMPATIBLE_POKEMON,
    NO_AVAILABLE_POKEMON,
    INTEGRATION_UNAVAILABLE
}
