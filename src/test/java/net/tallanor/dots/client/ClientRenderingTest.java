/*
 * Verifies client rendering registration. After a resource reload, every entity type in the dots
 * namespace must get a renderer from the client's entity render dispatcher. Selected items, armour
 * pieces and curios must have custom renderers registered with NeoForge's client item extensions
 * and the Curios renderer registry.
 */
package net.tallanor.dots.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.registry.DawnItemRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** Job 27: client rendering joins - a renderer for every mod entity, the item, armour and curio renderers registered where the game finds them. */
class ClientRenderingTest {
    private final ModHost host = TestGame.host();

    @Test
    void everyModEntityHasARenderer() {
        // The reload makes the client build its entity renderers before the dispatcher is queried.
        host.client.reloadResourcePacks();
        var dots = BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("dots")).toList();
        // Guards against passing with nothing checked if no dots entity types were registered.
        assertFalse(dots.isEmpty());
        for (var id : dots) {
            // Entities are created in the client level, where a renderer would draw them. create
            // can return null, hence the check that follows.
            Entity entity = BuiltInRegistries.ENTITY_TYPE.get(id).create(host.client.level);
            assertNotNull(entity, id.toString());
            assertNotNull(host.client.getEntityRenderDispatcher().getRenderer(entity), "no renderer for " + id);
        }
    }

    @Test
    void itemArmourAndCurioRenderersAreRegistered() {
        for (Item item : List.of(DawnItemRegistry.MIDNIGHT_SHARD.get(), DawnItemRegistry.MIRROR_OF_TRUTH.get(),
                DawnItemRegistry.ESSENCE_PEARL.get(), DawnItemRegistry.DROWNED_WARRIOR_TRIDENT.get())) {
            assertNotNull(IClientItemExtensions.of(item).getCustomRenderer(), "item renderer of " + item);
        }
        for (Item armour : List.of(DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE.get(), DawnItemRegistry.UNDYING_CHAIN_HELMET.get())) {
            // An armour piece counts as having a model when its extensions are anything other than
            // the default instance.
            assertNotSame(IClientItemExtensions.DEFAULT, IClientItemExtensions.of(armour), "armour model of " + armour);
        }
        for (Item curio : List.of(DawnItemRegistry.NIGHTMARE_MANTLE.get(), DawnItemRegistry.CROWN_OF_TWILIGHT.get(), DawnItemRegistry.WEAVERS_MASK.get())) {
            assertTrue(CuriosRendererRegistry.getRenderer(curio).isPresent(), "curio renderer of " + curio);
        }
    }
}
