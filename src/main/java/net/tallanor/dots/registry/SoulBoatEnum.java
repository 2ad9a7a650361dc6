package net.tallanor.dots.registry;

import java.util.function.Supplier;

import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;

/**
 * Registers {@code dots:soul} as a new vanilla {@link Boat.Type} via {@link EnumProxy}.
 *
 * <p>The planks and boat items are passed as Suppliers, so they are only resolved
 * when the enum constant is actually constructed.
 */
public final class SoulBoatEnum {

    private SoulBoatEnum() {}

    /**
     * EnumProxy passes these arguments to the Boat.Type constructor in this order. Reordering them
     * would hand values to the wrong parameters.
     */
    public static final EnumProxy<Boat.Type> SOUL_BOAT_TYPE = new EnumProxy<>(
            Boat.Type.class,
            (Supplier<Block>) () -> DawnBlockRegistry.SOUL_PLANKS.get(),
            "dots:soul",
            (Supplier<Item>) () -> DawnBlockRegistry.SOUL_BOAT_ITEM.get(),
            (Supplier<Item>) () -> DawnBlockRegistry.SOUL_CHEST_BOAT_ITEM.get(),
            (Supplier<Item>) () -> Items.STICK,
            false
    );
}
