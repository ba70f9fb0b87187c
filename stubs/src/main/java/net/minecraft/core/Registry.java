// Stand-in for Minecraft's registries (the host): entries by id, in the order registered.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public synchronized <V extends T> V register(final ResourceLocation id, final V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** The entry under this id, or null. */
    public synchronized T get(final ResourceLocation id) {
        return byId.get(id);
    }

    /** The id of this entry, or null when it is not registered. */
    public synchronized ResourceLocation getKey(final T value) {
        return ids.get(value);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }
}
