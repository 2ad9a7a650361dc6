/*
 * Defines a large template structure whose placement settings and list of template locations come
 * from a codec, and which picks one of those templates uniformly at random for each placement. The
 * overrides set its tuning: no water avoidance, fully submerged sites allowed, a 12 biome-edge
 * margin and an embed depth of 3.
 */
package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.tallanor.dots.registry.DawnStructureRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class CoralSpireStructure extends LargeTemplateStructure {
    /**
     * Decodes the shared structure settings plus a "templates" list. Encoding reads the list back
     * from the stored field.
     */
    public static final MapCodec<CoralSpireStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(settingsCodec(instance), ResourceLocation.CODEC.listOf().fieldOf("templates").forGetter(structure -> structure.templates)).apply(instance, CoralSpireStructure::new));
    private final List<ResourceLocation> templates;

    public CoralSpireStructure(Structure.StructureSettings settings, List<ResourceLocation> templates) {
        // The selector is uniform: each listed template has the same chance, drawn from the random
        // source the base class supplies.
        super(settings, random -> templates.get(random.nextInt(templates.size())));
        // Kept only so the codec's getter can write the list back out.
        this.templates = templates;
    }

    @Override
    protected boolean avoidWater() {
        return false;
    }

    @Override
    protected boolean allowFullySubmerged() {
        return true;
    }

    @Override
    protected int biomeEdgeMargin() {
        return 12;
    }

    @Override
    protected int embedDepth() {
        return 3;
    }

    @Override
    public StructureType<?> type() {
        return DawnStructureRegistry.CORAL_SPIRE_TYPE.get();
    }
}
