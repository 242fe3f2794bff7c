// Stand-in for NeoForge SPI's IModInfo: what the loader knows of a loaded mod (here its id).
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();
}
