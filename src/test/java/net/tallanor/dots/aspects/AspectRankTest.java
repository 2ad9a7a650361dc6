/*
 * Exercises aspect ranks on the shared test host. Each test logs in or takes a player, installs a
 * rank built by AspectRankRegistry.reconstruct through awaken, drives the server with host ticks,
 * and then checks potion effects, rank data or what the client received. The innate and flaw tests
 * watch vanilla effects after hits and grounded ticks. The evolution test seeds the player's
 * random and applies successive rank advances. The last test round-trips a rank through its
 * pipe-separated id. The first three tests remove their logged-in player at the end, and the id
 * test instead loads back the aspect data it saved.
 */
package net.tallanor.dots.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ModHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import org.junit.jupiter.api.Test;

/** Job 8: Aspect ranks - innates and flaws act each tick and on hit; evolution paths; rank data round-trips by id. */
class AspectRankTest {
    /** A seed of the awakening player's random under which the rank rolled at awakening is Transcendent. */
    private static final long SEED = 1;

    /**
     * Writes the source element, flavour name and rank straight onto the player's aspect
     * attachment, with no awakening flow. The element id is taken from the rank itself, so the two
     * match. It returns the same component so callers can keep changing it.
     */
    private static AspectComponent awaken(ServerPlayer player, AbstractAspectRank rank) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        aspect.setSourceElement(rank.getElement().getId());
        aspect.setAspectName(rank.getFlavorName());
        aspect.setAspectRank(rank);
        return aspect;
    }

    /**
     * Spawns a zombie two blocks east of the player in the player's level and sets the given
     * health, so a test can place it above or below the player's own health. Callers discard it
     * when done.
     */
    private static Zombie zombie(ServerPlayer near, float health) {
        Zombie zombie = new Zombie(near.level());
        zombie.moveTo(near.getX() + 2, near.getY(), near.getZ(), 0, 0);
        near.level().addFreshEntity(zombie);
        zombie.setHealth(health);
        return zombie;
    }

    @Test
    void theInnateActsOnHitAndEachTickAndTheFlawEachTick() {
        ModHost host = TestGame.host();
        ServerPlayer wyrm = host.login("Wyrm");
        // The arguments are element, rank level, flaw, innate, kit and flavour, with a null
        // flavour here. Player health is then set to 10, so zombies at 15 and 5 fall on either
        // side of it.
        awaken(wyrm, AspectRankRegistry.reconstruct(Element.DRAGON, 2, "restless_wings", "predators_focus", "dragon_kit", null));
        wyrm.setHealth(10);

        // Predator's Focus: striking a creature at least as healthy as you does nothing...
        Zombie strong = zombie(wyrm, 15);
        strong.hurt(wyrm.damageSources().playerAttack(wyrm), 1);
        // The tick lets any on-hit reaction turn into an effect, so the negative check that
        // follows is not passing merely because nothing has run yet.
        host.tick();
        assertFalse(wyrm.hasEffect(MobEffects.MOVEMENT_SPEED), "no focus on stronger prey");
        // ...striking weaker prey quickens your step on the following ticks
        Zombie weak = zombie(wyrm, 5);
        weak.hurt(wyrm.damageSources().playerAttack(wyrm), 1);
        host.tick();
        assertTrue(wyrm.hasEffect(MobEffects.MOVEMENT_SPEED), "focus on weaker prey");

        // Restless Wings counts grounded ticks: Slowness only once 200 have passed, and leaving the ground resets it
        wyrm.setOnGround(true);
        host.tick(150);
        wyrm.setOnGround(false);
        host.tick();
        wyrm.setOnGround(true);
        host.tick(150);
        assertFalse(wyrm.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "a flight resets the grounded count");
        // After the airborne tick the count restarts, giving 150 at the previous check and 210
        // here, which crosses 200. Without the reset it would already have been past 300 at the
        // previous check.
        host.tick(60);
        assertTrue(wyrm.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "grounded 200 ticks");

        // Discarding both zombies and removing the player keeps the shared host empty for later
        // tests.
        strong.discard();
        weak.discard();
        host.server.getPlayerList().remove(wyrm);
    }

    @Test
    void aFlawSeesAHitThatLandsInThePlayersOwnTick() {
        ModHost host = TestGame.host();
        ServerPlayer shade = host.login("Shade");
        // A Shadow rank at level 0 whose flaw is unraveling_edges.
        awaken(shade, AspectRankRegistry.reconstruct(Element.SHADOW, 0, "unraveling_edges", "veiled_step", "shadow_kit", null));
        // Unraveling Edges: the poison's hit, dealt as the player's effects tick, weakens
        shade.addEffect(new MobEffectInstance(MobEffects.POISON, 60));
        host.tick(15);
        // This passes only if the flaw reacts to damage dealt while the player's own effects tick,
        // not just to hits from other entities.
        assertTrue(shade.hasEffect(MobEffects.WEAKNESS), "the hit was seen");
        host.server.getPlayerList().remove(shade);
    }

    @Test
    void aRankUpEvolvesTheAspectOnlyWhenThePathsConditionsAreMet() {
        ModHost host = TestGame.host();
        ServerPlayer riser = host.login("Riser");
        // The seed must be set before the packet is handled, because the roll at awakening reads
        // this player's random.
        riser.getRandom().setSeed(SEED);
        // Calling handle directly, as if the client had chosen Shadow, runs the real awakening
        // path on the server.
        C2SSetAspectAndRankPacket.handle(new C2SSetAspectAndRankPacket(Element.SHADOW.getId()), riser);
        assertEquals(DivineRank.TRANSCENDENT, riser.getData(PlayerDataAttachments.ASPECT).getRolledAspectRank(), "the choice awakens the Aspect with a rolled rank");
        // The rolled rank is then replaced by a known one, so the ability counts below are
        // predictable. Its flaw is hungry_for_shape and its flavour is Shadowed Soul.
        AbstractAspectRank sleeper = AspectRankRegistry.reconstruct(Element.SHADOW, 0, "hungry_for_shape", "veiled_step", "shadow_kit", "Shadowed Soul");
        AspectComponent aspect = awaken(riser, sleeper);

        // Transcendent -> Supreme needs three abilities: a rank-up that grants only the second does not evolve
        aspect.addAbility("shadow_step");
        // advance(sleeper, 1) is one level up from the original rank. Applying it grants one
        // ability, so with shadow_step the count is 2, and the rolled rank and evolution count
        // stay put.
        AspectRankHelper.applyRank(riser, aspect, AspectRankRegistry.advance(sleeper, 1));
        assertEquals(2, aspect.getManualAbilityIds().size());
        assertEquals(DivineRank.TRANSCENDENT, aspect.getRolledAspectRank());
        assertEquals(0, aspect.getEvolutionCount());

        // the next rank-up grants the third ability, and the aspect evolves (with one more ability for the evolution)
        AspectRankHelper.applyRank(riser, aspect, AspectRankRegistry.advance(sleeper, 2));
        assertEquals(DivineRank.SUPREME, aspect.getRolledAspectRank());
        assertEquals(1, aspect.getEvolutionCount());
        assertEquals(4, aspect.getManualAbilityIds().size());
        assertEquals("shadow", aspect.getSourceElement());
        // The evolution is announced in the player's received messages.
        assertTrue(riser.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("its Rank has evolved to SUPREME")));
        // rank-up kept the rolled flaw and innate and set the Soul Core to the new tier
        assertEquals("hungry_for_shape", aspect.getAspectRank().getFlawId());
        assertEquals(300.0, riser.getData(PlayerDataAttachments.SOUL_CORE).getMaxSoulEssence());

        host.server.getPlayerList().remove(riser);
    }

    @Test
    void theRankReachesTheClientByIdAndBadIdsGiveNoRank() {
        ModHost host = TestGame.host();
        // This is the host's default player and is not removed afterwards. Its aspect data is
        // saved first and loaded back at the end.
        ServerPlayer dev = host.player();
        AspectComponent aspect = dev.getData(PlayerDataAttachments.ASPECT);
        CompoundTag before = new CompoundTag();
        aspect.save(before, null);

        awaken(dev, AspectRankRegistry.reconstruct(Element.LIGHT, 2, "pristine_soul", "warm_glow", "light_kit", "Dawn Bringer"));
        dev.getData(PlayerDataAttachments.SLEEP).setSleepValue(0);
        // Two ticks give the server time to send the aspect and the client time to apply it.
        host.tick(2);
        AbstractAspectRank onClient = host.client.player.getData(PlayerDataAttachments.ASPECT).getAspectRank();
        assertNotNull(onClient);
        // The client's copy reproduces the exact id, element|level|flaw|innate|kit|flavour, so the
        // rank travels by id alone.
        assertEquals("light|2|pristine_soul|warm_glow|light_kit|Dawn Bringer", AspectRankRegistry.toId(onClient));
        assertEquals("[Pristine Soul]", onClient.getFlaw());
        assertEquals("[Warm Glow]", onClient.getInnateAbility());
        assertEquals(250.0, onClient.getMaxSoulEssence());

        // Each malformed id yields null: level 3 is past Light's tiers, ice is not an element,
        // "one" is not a number, and three parts are too few.
        assertNull(AspectRankRegistry.fromId("light|3|pristine_soul|warm_glow|light_kit|x"), "no fourth light tier");
        assertNull(AspectRankRegistry.fromId("ice|0|||||"), "unknown element");
        assertNull(AspectRankRegistry.fromId("light|one|||||"), "rank level not a number");
        assertNull(AspectRankRegistry.fromId("light|0|pristine_soul"), "too few parts");
        // Unknown flaw and kit names do not reject the id. The rank is still built and those
        // fields come back null.
        AbstractAspectRank unknownParts = AspectRankRegistry.fromId("light|0|no_such_flaw||no_such_kit|");
        assertNull(unknownParts.getFlawId());
        assertNull(unknownParts.getAbilityKit());
        assertEquals("Light Bringer", unknownParts.getFlavorName(), "an empty flavour falls back to the element's name");

        // Loading the saved tag and ticking returns the shared player, and the client's copy of
        // it, to their earlier state.
        aspect.load(before, null);
        host.tick(2);
    }
}
