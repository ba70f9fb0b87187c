// Stand-in for Minecraft's ResourceKey (the host): the id of an entry in a given registry. Keys are
// interned, so the same registry and id always give the same object.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = ResourceLocation.parse("minecraft:root");

    private final ResourceLocation location;

    private ResourceKey(final ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<T> create(final ResourceKey<? extends Registry<T>> registryKey, final ResourceLocation location) {
        return intern(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(final ResourceLocation location) {
        return intern(ROOT, location);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(final ResourceLocation registryName, final ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + " / " + location,
            name -> new ResourceKey<>(location));
    }

    public ResourceLocation location() {
        return location;
    }
}
