package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.event.config.ModConfigEvent;

/** Stand-in for FML's ConfigTracker: keeps registered configs and loads them from their TOML files. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);

    public void registerConfig(ModConfig config) {
        configs.computeIfAbsent(config.getType(), t -> new ArrayList<>()).add(config);
    }

    private List<ModConfig> configs(ModConfig.Type type) {
        return List.copyOf(configs.getOrDefault(type, List.of()));
    }

    // Reads each config of this type from configDir, writes it back corrected (defaults, comments) and posts Loading.
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs(type)) {
            Path file = configDir.resolve(config.getFileName());
            // FML also watches these files and posts a Reloading event when one changes, whereas
            // here each file is read once per call and later edits are not seen.
            CommentedFileConfig data = CommentedFileConfig.of(file, TomlFormat.instance());
            if (Files.isRegularFile(file)) {
                data.load();
            }
            config.getSpec().acceptConfig(data);
            try {
                Files.createDirectories(configDir);
                data.save();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write config " + file, e);
            }
            if (config.getContainer().getEventBus() != null) {
                config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
    }
}
