// Stand-in for Minecraft's ResourceLocation: a "namespace:path" id, checked against the id character rules.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public final class ResourceLocation {

    /** The namespace an id written without one gets. */
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Builds the id from its two parts; throws ResourceLocationException when the namespace is
     * not all [a-z0-9_.-] or the path not all [a-z0-9_.-/].
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            throw new ResourceLocationException("Invalid namespace in id '" + namespace + ":" + path + "' (allowed: a-z 0-9 _ . -)");
        }
        if (!isValidPath(path)) {
            throw new ResourceLocationException("Invalid path in id '" + namespace + ":" + path + "' (allowed: a-z 0-9 _ . - /)");
        }
        return new ResourceLocation(namespace, path);
    }

    /**
     * Reads "namespace:path", split at the first ':'. Without a ':' (or with nothing before it)
     * the namespace is "minecraft". Throws ResourceLocationException on an invalid id.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return fromNamespaceAndPath(DEFAULT_NAMESPACE, id);
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return fromNamespaceAndPath(namespace, id.substring(colon + 1));
    }

    /** Like {@link #parse}, but gives null instead of throwing for an invalid (or null) id. */
    public static ResourceLocation tryParse(String id) {
        if (id == null) return null;
        try {
            return parse(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    private static boolean isValidNamespace(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            if (!isNamespaceChar(namespace.charAt(i))) return false;
        }
        return true;
    }

    private static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c != '/' && !isNamespaceChar(c)) return false;
        }
        return true;
    }

    private static boolean isNamespaceChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
