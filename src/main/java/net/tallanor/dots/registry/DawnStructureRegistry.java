/*
 * Registers the mod's custom worldgen types in the "dots" namespace: structure types, one
 * structure piece type and structure placement types, each on its own DeferredRegister. Each
 * structure and placement entry only exposes a class's CODEC. That codec is how worldgen JSON
 * naming "dots:<path>" as its type is decoded into that class. The register method attaches all
 * three deferred registers to the mod bus, and no holder here resolves before that.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.worldgen.structure.CoralSpireStructure;
import net.tallanor.dots.worldgen.structure.FixedPositionStructurePlacement;
import net.tallanor.dots.worldgen.structure.IvoryTowerPlacement;
import net.tallanor.dots.worldgen.structure.IvoryTowerStructure;
import net.tallanor.dots.worldgen.structure.LargeTemplatePiece;
import net.tallanor.dots.worldgen.structure.NoctisSanctuaryPlacement;
import net.tallanor.dots.worldgen.structure.NoctisSanctuaryStructure;
import net.tallanor.dots.worldgen.structure.SoulDevouringTreeStructure;
import net.tallanor.dots.worldgen.structure.TiledStructurePlacement;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnStructureRegistry {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "dots");

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "dots");

    public static final DeferredRegister<StructurePlacementType<?>> STRUCTURE_PLACEMENT_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, "dots");

    /**
     * The outer lambda is the supplier DeferredRegister calls at registration time. The inner
     * lambda implements StructureType's single codec method, so this type just hands back
     * CoralSpireStructure.CODEC.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<CoralSpireStructure>> CORAL_SPIRE_TYPE =
            STRUCTURE_TYPES.register("coral_spire", () -> () -> CoralSpireStructure.CODEC);

    public static final DeferredHolder<StructureType<?>, StructureType<SoulDevouringTreeStructure>> SOUL_DEVOURING_TREE_TYPE =
            STRUCTURE_TYPES.register("soul_devouring_tree", () -> () -> SoulDevouringTreeStructure.CODEC);

    public static final DeferredHolder<StructureType<?>, StructureType<IvoryTowerStructure>> IVORY_TOWER_TYPE =
            STRUCTURE_TYPES.register("ivory_tower", () -> () -> IvoryTowerStructure.CODEC);

    public static final DeferredHolder<StructureType<?>, StructureType<NoctisSanctuaryStructure>> NOCTIS_SANCTUARY_TYPE =
            STRUCTURE_TYPES.register("noctis_sanctuary", () -> () -> NoctisSanctuaryStructure.CODEC);

    /**
     * The constructor reference implements StructureTemplateType, so LargeTemplatePiece needs a
     * constructor taking the template manager and the saved CompoundTag. That constructor is what
     * rebuilds stored pieces of this type when chunks load.
     */
    public static final DeferredHolder<StructurePieceType, StructurePieceType.StructureTemplateType> LARGE_TEMPLATE_PIECE =
            STRUCTURE_PIECES.register("large_template", () -> LargeTemplatePiece::new);

    /**
     * This follows the same double-lambda pattern as the structure types, but implements
     * StructurePlacementType, whose single method returns the placement codec.
     */
    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<FixedPositionStructurePlacement>> FIXED_POSITION_PLACEMENT_TYPE =
            STRUCTURE_PLACEMENT_TYPES.register("fixed_position", () -> () -> FixedPositionStructurePlacement.CODEC);

    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<TiledStructurePlacement>> TILED_PLACEMENT_TYPE =
            STRUCTURE_PLACEMENT_TYPES.register("tiled", () -> () -> TiledStructurePlacement.CODEC);

    /**
     * Placement JSON names the id "island_grid", not the field or class name. Changing that string
     * would stop any data using the old id from decoding.
     */
    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<IvoryTowerPlacement>> ISLAND_GRID_PLACEMENT_TYPE =
            STRUCTURE_PLACEMENT_TYPES.register("island_grid", () -> () -> IvoryTowerPlacement.CODEC);

    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<NoctisSanctuaryPlacement>> NOCTIS_SANCTUARY_PLACEMENT_TYPE =
            STRUCTURE_PLACEMENT_TYPES.register("noctis_sanctuary", () -> () -> NoctisSanctuaryPlacement.CODEC);

    /**
     * All three registers must be attached here. Leaving one out would leave its holders unbound,
     * and data naming those type ids could not be decoded.
     */
    public static void register(IEventBus modEventBus) {
        STRUCTURE_TYPES.register(modEventBus);
        STRUCTURE_PIECES.register(modEventBus);
        STRUCTURE_PLACEMENT_TYPES.register(modEventBus);
    }
}
