// Stand-in for NeoForge's RegisterEvent (the host): posted on each mod bus once per registry, for
// the mods to add their entries to it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public <T> RegisterEvent(final ResourceKey<? extends Registry<T>> registryKey, final Registry<T> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /** Registers the value when this event is for that registry; otherwise does nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(final ResourceKey<? extends Registry<T>> registryKey, final ResourceLocation name,
                             final Supplier<T> valueSupplier) {
        if (this.registryKey == registryKey) {
            ((Registry<T>) registry).register(name, valueSupplier.get());
        }
    }
}
