/*
 * Registers the shelf menu type as dots:shelf through a deferred register, which only takes effect
 * once register has attached it to the mod event bus.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.blocks.menus.ShelfMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnMenuRegistry {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "dots");

    /**
     * ShelfMenu::new serves as the factory that gets a container id and the player inventory.
     * VANILLA_SET ties the menu to the always-enabled vanilla feature flags.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ShelfMenu>> SHELF =
            MENUS.register("shelf",
                    () -> new MenuType<>(ShelfMenu::new, FeatureFlags.VANILLA_SET));

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
