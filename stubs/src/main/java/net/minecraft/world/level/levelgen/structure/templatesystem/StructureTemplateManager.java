package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's StructureTemplateManager: loads templates from data/<namespace>/structure/<path>.nbt on the classpath and caches them. */
public class StructureTemplateManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(StructureTemplateManager.class);

    private final HolderGetter<Block> blockLookup;
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new ConcurrentHashMap<>();

    public StructureTemplateManager(HolderGetter<Block> blockLookup) {
        this.blockLookup = blockLookup;
    }

    // As in the game, a template that cannot be found is created empty and kept under its id.
    public StructureTemplate getOrCreate(ResourceLocation id) {
        Optional<StructureTemplate> found = structureRepository.computeIfAbsent(id, this::tryLoad);
        if (found.isPresent()) {
            return found.get();
        }
        StructureTemplate template = new StructureTemplate();
        structureRepository.put(id, Optional.of(template));
        return template;
    }

    /**
     * Only the classpath is searched, and the tag is loaded without the data-fixer upgrade that
     * the game applies from its stored data version; the game also checks the world's generated
     * structures folder first.
     */
    private Optional<StructureTemplate> tryLoad(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            StructureTemplate template = new StructureTemplate();
            template.load(blockLookup, NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return Optional.of(template);
        } catch (IOException e) {
            LOGGER.error("Couldn't load structure {}", id, e);
            return Optional.empty();
        }
    }
}
