/*
 * Attaches the soul sign blocks to the vanilla sign block-entity types, gives the soul wood blocks
 * fire spread values, and adds the soul wood type to the client's sign sheets. All handlers listen
 * on the mod event bus and run once during loading.
 */
package net.tallanor.dots.registry;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;

/**
 * Mod-bus side of the Soul Wood feature.
 *
 * <p>Grouped into two nested classes so each {@code @EventBusSubscriber} can target only
 * the side where its handlers are meaningful:
 * <ul>
 *   <li>{@link Common} — both dists: sign block-entity registrations and fire flammability.</li>
 *   <li>{@link Client} — client only: wood-type registration into {@link net.minecraft.client.renderer.Sheets}.</li>
 * </ul>
 */
public final class SoulWoodEvents {

    private SoulWoodEvents() {}

    /**
     * With no dist value, this subscriber loads on both the physical client and a dedicated
     * server.
     */
    @EventBusSubscriber(modid = "dots", bus = EventBusSubscriber.Bus.MOD)
    public static final class Common {

        @SubscribeEvent
        public static void onValidBlocks(BlockEntityTypeAddBlocksEvent event) {
            // A vanilla sign block entity is valid only on the blocks listed for its type; adding
            // the soul standing and wall signs here lets them hold sign block entities.
            event.modify(BlockEntityType.SIGN,
                    DawnBlockRegistry.SOUL_SIGN.get(),
                    DawnBlockRegistry.SOUL_WALL_SIGN.get());
            event.modify(BlockEntityType.HANGING_SIGN,
                    DawnBlockRegistry.SOUL_HANGING_SIGN.get(),
                    DawnBlockRegistry.SOUL_WALL_HANGING_SIGN.get());
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // enqueueWork defers the body to the main thread, after the parallel setup phase,
            // before the shared fire tables are changed.
            event.enqueueWork(() -> {
                // Blocks.FIRE is a FireBlock, so the cast holds. In each setFlammable call the
                // second argument is the chance to catch fire and the third is the chance to burn
                // away.
                FireBlock fire = (FireBlock) Blocks.FIRE;
                // The log and wood blocks use a burn value of 5, a quarter of the 20 given to the
                // plank-family blocks below, so they last longer once alight.
                fire.setFlammable(DawnBlockRegistry.SOUL_LOG.get(), 5, 5);
                fire.setFlammable(DawnBlockRegistry.STRIPPED_SOUL_LOG.get(), 5, 5);
                fire.setFlammable(DawnBlockRegistry.SOUL_WOOD.get(), 5, 5);
                fire.setFlammable(DawnBlockRegistry.STRIPPED_SOUL_WOOD.get(), 5, 5);
                fire.setFlammable(DawnBlockRegistry.SOUL_PLANKS.get(), 5, 20);
                fire.setFlammable(DawnBlockRegistry.SOUL_STAIRS.get(), 5, 20);
                fire.setFlammable(DawnBlockRegistry.SOUL_SLAB.get(), 5, 20);
                fire.setFlammable(DawnBlockRegistry.SOUL_FENCE.get(), 5, 20);
                fire.setFlammable(DawnBlockRegistry.SOUL_FENCE_GATE.get(), 5, 20);
            });
        }
    }

    /**
     * value = Dist.CLIENT keeps this class from being loaded on a dedicated server, where the
     * client renderer class Sheets is absent.
     */
    @EventBusSubscriber(modid = "dots", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Client {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Adding the wood type registers its sign and hanging-sign materials, which soul signs
            // need in order to render.
            event.enqueueWork(() -> Sheets.addWoodType(DawnWoodTypes.SOUL));
        }
    }
}
