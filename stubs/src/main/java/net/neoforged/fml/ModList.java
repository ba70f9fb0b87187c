// Stand-in for FML's ModList (the host's mod loader): the mods that the loader loaded.
package net.neoforged.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final List<ModContainer> mods = new CopyOnWriteArrayList<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    void add(final ModContainer mod) {
        mods.add(mod);
    }

    public boolean isLoaded(final String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }
}
