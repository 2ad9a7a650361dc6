/*
 * Registers the dark sea liquid as a source fluid, a flowing fluid and the block that places it,
 * under the "dots" namespace. All three share PROPERTIES, which links the source, the flowing form
 * and the block to each other and borrows NeoForge's water fluid type. The two deferred registers
 * must both be attached to the event bus through register.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.blocks.DarkSeaFluid;
import net.tallanor.dots.blocks.DarkSeaLiquidBlock;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnFluidRegistry {

    // --- Fluids ---

    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "dots");

    // PROPERTIES is declared further down, so it is referenced by its qualified name
    public static final DeferredHolder<Fluid, FlowingFluid> DARK_SEA = FLUIDS.register(
            "dark_sea",
            () -> new DarkSeaFluid.Source(DawnFluidRegistry.PROPERTIES)
    );

    /**
     * The supplier reads PROPERTIES only when the registry event runs it, after class
     * initialization has assigned the field, so it is not null there.
     */
    public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_DARK_SEA = FLUIDS.register(
            "flowing_dark_sea",
            () -> new DarkSeaFluid.Flowing(DawnFluidRegistry.PROPERTIES)
    );

    // --- Block ---

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "dots");

    /**
     * Registered in the block registry under the same name as the source fluid; its supplier
     * resolves DARK_SEA and copies every block property of vanilla water.
     */
    public static final DeferredHolder<Block, LiquidBlock> DARK_SEA_BLOCK = BLOCKS.register(
            "dark_sea",
            () -> new DarkSeaLiquidBlock(
                    DARK_SEA.get(),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
            )
    );

    // --- Properties (built in one chain) ---

    public static final BaseFlowingFluid.Properties PROPERTIES = new BaseFlowingFluid.Properties(
            NeoForgeMod.WATER_TYPE::value,
            DawnFluidRegistry.DARK_SEA,
            DawnFluidRegistry.FLOWING_DARK_SEA
    ).block(DawnFluidRegistry.DARK_SEA_BLOCK);

    public static void register(IEventBus eventBus) {
        FLUIDS.register(eventBus);
        BLOCKS.register(eventBus);
    }

    /**
     * Private, so the class only holds static registrations.
     */
    private DawnFluidRegistry() {}
}
