/*
 * Checks that an addon, by listening for AddonRegistrationEvent, can register a hidden element
 * with its own tier, flaw, innate ability, ability kit, attribute and enchantment, and that the
 * game then uses them. The listener runs during a manual post of the event and is unregistered
 * afterwards. The test then rolls a rank for the new element and round-trips it by id. It also
 * checks that the attribute is eligible only for the new element, and that the enchantment can be
 * found by its id.
 */
package net.tallanor.dots.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.AspectRankTier;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.AttributeRegistry;
import org.junit.jupiter.api.Test;

/** Job 29: api/* register elements, flaws, innates, kits, attributes and enchantments from an AddonRegistrationEvent listener, and the game uses them. */
class AddonApiTest {

    @Test
    void anAddonsElementRollsRanksFromItsOwnFlawsInnatesAndKitsAndItsContentIsFound() {
        TestGame.host();
        // The visible elements are captured before the listener runs. The hidden element it adds
        // is therefore absent from this array and from the attribute's ban set.
        Element[] visible = Arrays.stream(Element.values()).filter(e -> !e.isHidden()).toArray(Element[]::new);
        // A one-slot array lets the listener lambda hand the element it registered back to the
        // test body.
        Element[] registered = new Element[1];
        Consumer<AddonRegistrationEvent> addon = event -> {
            Element voidElement = ElementAPI.registerHiddenElement("addon_void", "Void Walker");
            registered[0] = voidElement;
            // The element gets a single Sleeper tier, so the roll below has just one tier to draw
            // from.
            ElementAPI.registerTiers(voidElement, List.of(new AspectRankTier(SoulRank.Sleeper, 120.0, 1.0, List.of())));
            ElementAPI.registerFlaw(voidElement, "hollow", () -> new FlawDefinition("hollow", "Hollow") {
                @Override public void tick(Player player) { }
            });
            ElementAPI.registerInnateAbility(voidElement, "echo_step", () -> new InnateAbilityDefinition("echo_step", "Echo Step") {
                @Override public void tick(Player player) { }
            });
            ElementAPI.registerAbilityKit(voidElement, "void_kit", () -> new AspectAbilityKit("void_kit", Map.of()));
            // banned for every element the players choose from, so no other player's roll can draw it
            AttributeAPI.register("testaddon:void_touched", Set.of(visible), () -> new AbstractAttribute() {
                @Override public String getId() { return "void_touched"; }
                @Override public String getName() { return "Void Touched"; }
                @Override public void apply(LivingEntity entity) { }
            });
            EnchantmentAPI.register("testaddon:void_edge", () -> new AbstractEnchantment() {
                @Override public String getID() { return "void_edge"; }
                @Override public String getName() { return "Void Edge"; }
                @Override public String getDescription() { return ""; }
                @Override public EnchantmentType getType() { return EnchantmentType.ON_ATTACK; }
                @Override public boolean canActivate(LivingEntity entity, ItemStack itemStack) { return false; }
                @Override public void activate(LivingEntity entity, ItemStack itemStack) { }
                @Override public Set<MemoryType> getApplicableMemoryTypes() { return Set.of(); }
            });
        };
        // an addon loaded after the mod's common setup receives a new AddonRegistrationEvent with its own listener
        NeoForge.EVENT_BUS.addListener(addon);
        try {
            NeoForge.EVENT_BUS.post(new AddonRegistrationEvent());
        } finally {
            // Unregistering in finally keeps later posts of the event, in other tests, from
            // running this listener again and registering the same ids twice.
            NeoForge.EVENT_BUS.unregister(addon);
        }
        Element voidElement = registered[0];
        assertSame(voidElement, ElementAPI.getElement("addon_void"));

        // The fixed seed 7 makes the roll repeatable from run to run.
        AbstractAspectRank rank = AspectRankRegistry.roll(voidElement, RandomSource.create(7));
        assertNotNull(rank, "the element's tier table gives a Sleeper rank");
        assertEquals("hollow", rank.getFlawId());
        assertEquals("echo_step", rank.getInnateAbilityId());
        assertEquals("void_kit", rank.getAbilityKitId());
        // Converting the rank to its id and back checks that an addon rank can be rebuilt after it
        // is saved, not just used in memory.
        AbstractAspectRank loaded = AspectRankRegistry.fromId(AspectRankRegistry.toId(rank));
        assertSame(voidElement, loaded.getElement(), "an addon rank round-trips by id");
        assertEquals("hollow", loaded.getFlawId());
        assertEquals("void_kit", loaded.getAbilityKitId());

        ResourceLocation attribute = ResourceLocation.fromNamespaceAndPath("testaddon", "void_touched");
        assertTrue(AttributeRegistry.getEligibleForElement(voidElement).contains(attribute));
        // Each visible element is checked on its own, and its id is used as the message, so a
        // failure names the element that wrongly offers the attribute.
        for (Element element : visible) assertFalse(AttributeRegistry.getEligibleForElement(element).contains(attribute), element.getId());
        assertEquals("Void Touched", AttributeAPI.get(attribute).getName());
        ResourceLocation enchantment = ResourceLocation.fromNamespaceAndPath("testaddon", "void_edge");
        // The enchantment is looked up under the namespace and path given at registration,
        // "testaddon" and "void_edge". Its own getID() value of "void_edge" is not what the lookup
        // uses.
        assertTrue(EnchantmentAPI.getRegisteredEnchantments().contains(enchantment));
        assertEquals("Void Edge", EnchantmentAPI.get(enchantment).getName());
    }
}
