// Stand-in for FML's Dist: the two sides a game runs as; here the launcher is one single-player client.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
