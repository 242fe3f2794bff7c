// Stand-in for Minecraft's ResourceLocationException: thrown when a string is not a valid namespaced id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {

    public ResourceLocationException(String message) {
        super(message);
    }
}
