package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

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
            CommentedConfig data = TomlFormat.newConfig();
            if (Files.isRegularFile(file)) {
                new TomlParser().parse(file, data, ParsingMode.REPLACE, FileNotFoundAction.READ_NOTHING);
            }
            config.getSpec().acceptConfig(data);
            try {
                Files.createDirectories(configDir);
                new TomlWriter().write(data, file, WritingMode.REPLACE);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write config " + file, e);
            }
            if (config.getContainer().getEventBus() != null) {
                config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
    }
}
