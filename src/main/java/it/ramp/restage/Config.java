/*
 * An empty class that cannot be instantiated and declares no members.
 */
package it.ramp.restage;

final class Config {
    private Config() {}
}
