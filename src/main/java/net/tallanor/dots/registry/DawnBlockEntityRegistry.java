/*
 * Declares the mod's block entity types, each tied to the block or blocks it may attach to, and
 * queues them on a deferred register for the dots namespace. register must receive the mod event
 * bus. The builder lambdas run only when the registry fires, and that is when the referenced
 * DawnBlockRegistry holders are resolved.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.blocks.entity.NightmareGateBlockEntity;
import net.tallanor.dots.blocks.entity.NightmareSeedBlockEntity;
import net.tallanor.dots.blocks.entity.ShelfBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnBlockEntityRegistry 
{
	/**
	 * Must stay above the holder fields, because static initializers run in textual order and each
	 * holder calls BLOCK_ENTITIES.register.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "dots");

	public static void register(IEventBus modEventBus) 
	{
		BLOCK_ENTITIES.register(modEventBus);
	}

	/**
	 * build receives null, so no data fixer type is attached.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NightmareSeedBlockEntity>> NIGHTMARE_SEED =
			BLOCK_ENTITIES.register("nightmare_seed",
					() -> BlockEntityType.Builder.of(NightmareSeedBlockEntity::new,
									DawnBlockRegistry.NIGHTMARE_SEED.get())
							.build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GatewayBlockEntity>> GATEWAY =
			BLOCK_ENTITIES.register("gateway",
					() -> BlockEntityType.Builder.of(GatewayBlockEntity::new,
									DawnBlockRegistry.GATEWAY.get())
							.build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NightmareGateBlockEntity>> NIGHTMARE_GATE =
			BLOCK_ENTITIES.register("nightmare_gate",
					() -> BlockEntityType.Builder.of(NightmareGateBlockEntity::new,
									DawnBlockRegistry.NIGHTMARE_GATE.get())
							.build(null));

	/**
	 * One type is shared by every block in the SHELVES map. The array is taken from the map's
	 * values when the lambda runs, so shelves added to the map after that are not covered.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShelfBlockEntity>> SHELF =
			BLOCK_ENTITIES.register("shelf",
					() -> BlockEntityType.Builder.of(ShelfBlockEntity::new,
							DawnBlockRegistry.SHELVES.values().stream()
									.map(DeferredHolder::get)
									.toArray(Block[]::new)
					).build(null));
}
