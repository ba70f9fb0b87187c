// Stand-in for NeoForge's DeferredRegister (the host): collects a mod's entries for one registry and
// adds them as <modId>:<name> when the registry event for it is posted on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<String, Supplier<? extends T>> entries = new ConcurrentHashMap<>();

    private DeferredRegister(final ResourceKey<? extends Registry<T>> registryKey, final String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(final ResourceKey<? extends Registry<T>> registryKey,
                                                 final String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public void register(final String name, final Supplier<? extends T> supplier) {
        entries.put(name, supplier);
    }

    public void register(final IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, event -> entries.forEach((name, supplier) ->
            event.register(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name), supplier::get)));
    }
}
