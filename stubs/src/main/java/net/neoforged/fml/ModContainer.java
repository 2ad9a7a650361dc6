package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/** Stand-in for FML's ModContainer: a loaded mod's id, its mod event bus and its configs. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    /**
     * FML's ModContainer is abstract and takes its id from mod metadata; this stub is concrete and
     * is given the id directly.
     */
    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        registerConfig(type, configSpec, String.format("%s-%s.toml", modId, type.extension()));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec, String fileName) {
        ConfigTracker.INSTANCE.registerConfig(new ModConfig(type, configSpec, this, fileName));
    }
}
