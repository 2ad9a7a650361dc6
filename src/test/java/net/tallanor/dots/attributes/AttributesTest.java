/*
 * Checks the attribute system on the shared test host. Awakening rolls attributes, and each
 * attribute's effect is observed either by ticking the server or by posting the NeoForge event it
 * handles on the game's event bus. Attributes are added and removed directly on the player's
 * attribute attachment, so each test controls exactly which ones are active. ascend sets an
 * element and rank without the awakening flow. Tests that change the overworld's time of day save
 * it first and restore it in a finally block, and each test removes its logged-in player.
 */
package net.tallanor.dots.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.AttributeRegistry;
import org.junit.jupiter.api.Test;

/** Job 9: attributes are rolled at awakening, and each acts per tick or on its event. */
class AttributesTest {

    private static AttributeComponent attrs(Player player) {
        return player.getData(PlayerDataAttachments.ATTRIBUTE);
    }

    /** An Ascended rank: past the First Nightmare, and a bed is not turned into a Dream Realm trip. */
    private static AspectComponent ascend(Player player, Element element, int rankLevel) {
        // The rank is reconstructed with no flaw, innate, kit or flavour, so only the element and
        // rank level matter to the checks that use it.
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        aspect.setSourceElement(element.getId());
        aspect.setAspectRank(AspectRankRegistry.reconstruct(element, rankLevel, null, null, null, null));
        return aspect;
    }

    @Test
    void awakeningRollsOneToThreeAttributesTheElementMayHave() {
        ModHost host = TestGame.host();
        ServerPlayer aspirant = host.login("Aspirant");
        AspectComponent aspect = aspirant.getData(PlayerDataAttachments.ASPECT);
        AttributeComponent attrs = attrs(aspirant);
        // Forty rounds make a forbidden roll for Light likely to show up at least once if the
        // element's list were not respected.
        for (int i = 0; i < 40; i++) {
            // Clearing the attributes and resetting the source element each round makes every
            // round go through a fresh grant.
            for (ResourceLocation id : attrs.getAttributes()) attrs.removeAttribute(id);
            aspect.setSourceElement("");
            AspectRankHelper.grantAspirant(aspirant, aspect, Element.LIGHT);
            // List.of copies the returned array, so later changes to the component do not alter
            // this snapshot.
            List<ResourceLocation> rolled = List.of(attrs.getAttributes());
            assertTrue(rolled.size() >= 1 && rolled.size() <= 3, "rolled " + rolled);
            assertFalse(rolled.contains(AttributeRegistry.SANGUINE) || rolled.contains(AttributeRegistry.CHILD_OF_SHADOWS),
                    "Light may not roll Sanguine or Child of Shadows: " + rolled);
            // getLast reads the newest message, which must be the awakening announcement naming
            // every rolled attribute.
            String told = aspirant.getReceivedMessages().getLast().getString();
            assertTrue(told.startsWith("Your awakening leaves its mark: "));
            rolled.forEach(id -> assertTrue(told.contains(AttributeRegistry.get(id).getName()), told));
        }
        // an awakened player is not awakened again
        List<ResourceLocation> kept = List.of(attrs.getAttributes());
        // A second grant with a different element must leave both the attributes and the element
        // unchanged.
        AspectRankHelper.grantAspirant(aspirant, aspect, Element.SHADOW);
        assertEquals(kept, List.of(attrs.getAttributes()));
        assertEquals("light", aspect.getSourceElement());
        host.server.getPlayerList().remove(aspirant);
    }

    @Test
    void aplasiaStopsHealingAndClearsPoisonEachTick() {
        ModHost host = TestGame.host();
        ServerPlayer still = host.login("Still");
        attrs(still).addAttribute(AttributeRegistry.APLASIA);
        still.setHealth(10);
        // heal(5) at 10 health would give 15. Aplasia holds it at 10 without any tick, so healing
        // is blocked at the heal call itself, while clearing poison and wither waits for a tick.
        still.heal(5);
        assertEquals(10, still.getHealth(), "no healing");
        still.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        still.addEffect(new MobEffectInstance(MobEffects.WITHER, 200));
        host.tick();
        assertFalse(still.hasEffect(MobEffects.POISON));
        assertFalse(still.hasEffect(MobEffects.WITHER));

        attrs(still).removeAttribute(AttributeRegistry.APLASIA);
        // Health is read again because the tick may have changed it. The check is only that heal
        // now adds the full 5.
        float hurt = still.getHealth();
        still.heal(5);
        assertEquals(hurt + 5, still.getHealth());
        host.server.getPlayerList().remove(still);
    }

    @Test
    void eatingIronFeedsTheIronBodyUntilItHardens() {
        ModHost host = TestGame.host();
        ServerPlayer smith = host.login("Smith");
        AttributeComponent attrs = attrs(smith);
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_BLOCK, 3));
        // Posting RightClickItem on the event bus drives the handler as a right-click would.
        // Without an iron body the stack stays at 3 and nothing is counted as consumed.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(smith, InteractionHand.MAIN_HAND));
        assertEquals(3, smith.getMainHandItem().getCount(), "only an iron body eats iron");
        assertEquals(0f, attrs.getIronConsumed());

        attrs.addAttribute(AttributeRegistry.LESSER_IRON_BODY);
        // The armour modifier is applied on a tick, not when the attribute is added.
        host.tick();
        AttributeInstance armor = smith.getAttribute(Attributes.ARMOR);
        ResourceLocation lesserMod = ResourceLocation.fromNamespaceAndPath("shadow_slave", "lesser_iron_body/armor");
        ResourceLocation greaterMod = ResourceLocation.fromNamespaceAndPath("shadow_slave", "greater_iron_body/armor");
        assertEquals(4.0, armor.getModifier(lesserMod).amount());

        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD, 3));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(smith, InteractionHand.MAIN_HAND));
        assertEquals(3, smith.getMainHandItem().getCount(), "bread is not iron");

        // With 195 consumed, eating one iron block adds 9, giving 204, which crosses the threshold
        // where the lesser body is swapped for the greater one.
        attrs.setIronConsumed(195f);
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_BLOCK, 3));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(smith, InteractionHand.MAIN_HAND));
        assertEquals(2, smith.getMainHandItem().getCount());
        assertEquals(204f, attrs.getIronConsumed());
        assertTrue(attrs.hasAttribute(AttributeRegistry.GREATER_IRON_BODY));
        assertFalse(attrs.hasAttribute(AttributeRegistry.LESSER_IRON_BODY));
        // The attribute swap happens on eating, but the armour modifiers change only on the next
        // tick: the greater body adds 8 and the lesser modifier is gone.
        host.tick();
        assertEquals(8.0, armor.getModifier(greaterMod).amount());
        assertNull(armor.getModifier(lesserMod), "the lesser body's armour goes with it");
        host.server.getPlayerList().remove(smith);
    }

    @Test
    void insomniaSeesAtNightAndRefusesTheBed() {
        ModHost host = TestGame.host();
        ServerLevel overworld = host.server.overworld();
        long dayTime = overworld.getDayTime();
        ServerPlayer owl = host.login("Owl");
        // The player is made Ascended so the bed checks below test insomnia alone.
        ascend(owl, Element.SHADOW, 2);
        attrs(owl).addAttribute(AttributeRegistry.INSOMNIA);
        try {
            // In the vanilla day cycle 6000 is midday and 18000 is midnight.
            overworld.setDayTime(6000);
            host.tick();
            assertFalse(owl.hasEffect(MobEffects.NIGHT_VISION), "no night vision by day");
            overworld.setDayTime(18000);
            host.tick();
            assertTrue(owl.hasEffect(MobEffects.NIGHT_VISION));
            assertTrue(owl.hasEffect(MobEffects.MOVEMENT_SPEED));

            // startSleepInBed returns an Either, with the problem on the left and success on the
            // right. Insomnia yields OTHER_PROBLEM.
            assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, owl.startSleepInBed(owl.blockPosition()).left().orElse(null));
            assertFalse(owl.isSleeping());
            attrs(owl).removeAttribute(AttributeRegistry.INSOMNIA);
            assertTrue(owl.startSleepInBed(owl.blockPosition()).right().isPresent(), "without insomnia the bed takes them");
            // The successful sleep is undone before cleanup.
            owl.stopSleeping();
        } finally {
            overworld.setDayTime(dayTime);
            host.server.getPlayerList().remove(owl);
        }
    }

    @Test
    void radiantBlessingHealsInBrightLight() {
        ModHost host = TestGame.host();
        ServerLevel overworld = host.server.overworld();
        long dayTime = overworld.getDayTime();
        ServerPlayer sunlit = host.login("Sunlit");
        attrs(sunlit).addAttribute(AttributeRegistry.RADIANT_BLESSING);
        try {
            overworld.setDayTime(6000);
            sunlit.setHealth(10);
            // Fifty ticks at midday. The test only asks for some healing above 10, not for a
            // particular rate.
            host.tick(50);
            assertTrue(sunlit.getHealth() > 10, "healed in daylight: " + sunlit.getHealth());
        } finally {
            overworld.setDayTime(dayTime);
            host.server.getPlayerList().remove(sunlit);
        }
    }

    @Test
    void sanguineDrinksFromWoundsAndClumsyFumblesSomeCrafts() {
        ModHost host = TestGame.host();
        ServerPlayer leech = host.login("Leech");
        attrs(leech).addAttribute(AttributeRegistry.SANGUINE);
        leech.setHealth(10);
        Zombie zombie = new Zombie(leech.level());
        zombie.moveTo(leech.getX() + 1, leech.getY(), leech.getZ(), 0, 0);
        leech.level().addFreshEntity(zombie);
        float before = zombie.getHealth();
        // hurt resolves at once, so no tick is needed. A fifth of the damage actually dealt,
        // measured from the zombie's health, goes back to the player, so 10 dealt gives 12.
        zombie.hurt(leech.damageSources().playerAttack(leech), 10);
        float dealt = before - zombie.getHealth();
        assertTrue(dealt > 0);
        assertEquals(10 + dealt * 0.2f, leech.getHealth(), 1e-4);
        host.tick();
        // After a tick the scratch tag records a fire vulnerability of 0.5 for a Sanguine player.
        assertEquals(0.5f, leech.getData(PlayerDataAttachments.SCRATCH).getTag().getFloat("fire_vulnerability"));
        zombie.discard();

        // Clumsy: one craft in ten or so comes to nothing
        attrs(leech).addAttribute(AttributeRegistry.CLUMSY);
        int fumbled = 0;
        // At about one fumble in ten, 300 crafts expect around 30. The window between 5 and 70,
        // both excluded, keeps chance variation from failing the test.
        for (int i = 0; i < 300; i++) {
            ItemStack crafted = new ItemStack(Items.BREAD, 1);
            NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(leech, crafted));
            // A fumble empties the crafted stack in place, which is seen here because the event
            // holds this same ItemStack object.
            if (crafted.isEmpty()) fumbled++;
        }
        assertTrue(fumbled > 5 && fumbled < 70, "fumbled " + fumbled + " of 300");
        host.server.getPlayerList().remove(leech);
    }

    @Test
    void theDivinityChainGrowsWithTheSoulRank() {
        ModHost host = TestGame.host();
        ServerPlayer chosen = host.login("Chosen");
        AspectComponent aspect = ascend(chosen, Element.RUNE, 1);
        AttributeComponent attrs = attrs(chosen);
        SoulCoreComponent soul = chosen.getData(PlayerDataAttachments.SOUL_CORE);
        attrs.addAttribute(AttributeRegistry.MARK_OF_DIVINITY);

        host.tick(); // an Awakened soul: the Mark raises the core, then becomes a Spark
        // The products show each stage's multiplier on that rank's essence, and the delta absorbs
        // floating-point rounding.
        assertEquals(150 * 1.3, soul.getMaxSoulEssence(), 1e-9);
        assertTrue(attrs.hasAttribute(AttributeRegistry.SPARK_OF_DIVINITY));
        assertFalse(attrs.hasAttribute(AttributeRegistry.MARK_OF_DIVINITY));
        host.tick(2); // the Spark waits for a Master
        assertEquals(150 * 1.5, soul.getMaxSoulEssence(), 1e-9);
        assertEquals(1.5 * 1.75, soul.getSoulEssenceRegen(), 1e-9);
        assertTrue(attrs.hasAttribute(AttributeRegistry.SPARK_OF_DIVINITY));

        // This raises the rank two levels, from 1 to 3, where the Spark advances to an Ember.
        aspect.setAspectRank(AspectRankRegistry.advance(aspect.getAspectRank(), 2));
        host.tick(3); // Master: Spark -> Ember, which waits for a full Soul Sea
        assertTrue(attrs.hasAttribute(AttributeRegistry.EMBER_OF_DIVINITY));
        assertEquals(250 * 1.75, soul.getMaxSoulEssence(), 1e-9);
        // Filling soul saturation to its maximum meets the Ember's condition. Two ticks later it
        // is a Flame, with max essence 250 × 2.0 and regen 3.0 × 2.5.
        soul.setSoulSaturation(soul.getMaxSoulSaturation());
        host.tick(2);
        assertTrue(attrs.hasAttribute(AttributeRegistry.FLAME_OF_DIVINITY));
        assertFalse(attrs.hasAttribute(AttributeRegistry.EMBER_OF_DIVINITY));
        assertEquals(250 * 2.0, soul.getMaxSoulEssence(), 1e-9);
        assertEquals(3.0 * 2.5, soul.getSoulEssenceRegen(), 1e-9);
        host.server.getPlayerList().remove(chosen);
    }
}
