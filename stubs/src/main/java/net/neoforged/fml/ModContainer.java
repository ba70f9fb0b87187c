// Stand-in for FML's ModContainer (the host's mod loader): one loaded mod. The loader makes one for
// each mod it loads, so making one puts the mod into the ModList.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(final String modId) {
        this.modId = modId;
        ModList.get().add(this);
    }

    public String getModId() {
        return modId;
    }
}
