/*
 * Checks what a mob's death gives. The tests cover soul shards by creature class, a guaranteed
 * memory and echo template, a corpse a player can scavenge, and soul essence for two aspect ranks.
 * After each test, restore returns the player to the overworld and clears their memories, echo
 * templates, aspect rank and main hand, so one test's drops and rank don't leak into the next.
 * Heralds are spawned six blocks from the player, and shards are counted only in a box around the
 * dead entity.
 */
package net.tallanor.dots.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.helpers.GuaranteedDropHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.DawnGameRulesRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 20: mobs drop soul shards, memories and echo templates by rank and game rules; nightmare creatures leave a corpse to scavenge; Halfbreed and Soul Devourer refill essence. */
class DeathsTest {
    private final ModHost host = TestGame.host();

    @AfterEach
    void restore() {
        ServerPlayer player = host.player();
        // Teleports only when the player is elsewhere, since a test may end in the Dream Realm;
        // the final tick lets the move and the cleared data take effect.
        if (player.level().dimension() != Level.OVERWORLD) player.teleportTo(host.server.overworld(), 0.5, 64, 0.5, 0, 0);
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        soul.clearMemories();
        soul.setOwnedEchoTemplates(new java.util.ArrayList<>());
        player.getData(PlayerDataAttachments.ASPECT).setAspectRank(null);
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        host.tick();
    }

    private CursedHeraldEntity heraldNear(ServerPlayer player, ServerLevel level) {
        CursedHeraldEntity herald = DawnEntityRegistry.CURSED_HERALD.get().create(level);
        herald.moveTo(player.getX() + 6, player.getY(), player.getZ(), 0, 0);
        level.addFreshEntity(herald);
        return herald;
    }

    /**
     * Counts live soul-shard item entities within three blocks of the entity's box; the isAlive
     * filter skips shards a test has already discarded.
     */
    private static List<ItemEntity> shards(ServerLevel level, Entity near) {
        return level.getEntitiesOfClass(ItemEntity.class, near.getBoundingBox().inflate(3),
                e -> e.isAlive() && e.getItem().is(DawnItemRegistry.SOUL_SHARD.get()));
    }

    @Test
    void aPlayersKillInTheDreamRealmDropsRankedShardsAndItsGuaranteedMemoryAndEchoThenLeavesACorpse() {
        ServerLevel dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        host.player().teleportTo(dream, 0.5, 80, 0.5, 0, 0);
        ServerPlayer player = host.player();
        CursedHeraldEntity herald = heraldNear(player, dream);
        GuaranteedDropHelper.guaranteeMemory(herald, MemoryType.WEAPON);
        GuaranteedDropHelper.guaranteeEcho(herald);
        // 1000 damage from a player attack kills the herald in one hit in the Dream Realm, the
        // case that drops shards, memory and echo.
        herald.hurt(player.damageSources().playerAttack(player), 1000f);

        // The shard count is the creature class's ordinal plus one: a class at ordinal 0 drops one
        // shard, one at ordinal 2 drops three.
        int perClass = herald.getCreatureClass().ordinal() + 1;
        List<ItemEntity> dropped = shards(dream, herald);
        assertEquals(perClass, dropped.size());
        assertEquals("ASCENDED", dropped.get(0).getItem().get(DawnDataComponents.SOUL_SHARD_RANK.get()), "a Fallen monster's shards carry the parallel divine rank");
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        assertEquals(1, soul.getMemories().size(), "the guaranteed memory");
        assertTrue(List.of(Items.IRON_SWORD, Items.IRON_AXE).contains(soul.getMemories().get(0).getItem()), "a weapon of the fallen memory pool");
        assertEquals(DawnEntityRegistry.CURSED_HERALD.get(), soul.getOwnedEchoTemplates().get(0).entityType(), "the guaranteed echo");
        // The kill's shards are removed so the scavenge count below sees only the new ones.
        dropped.forEach(e -> e.discard());

        // the corpse stays past the death animation, is still one when its chunk is saved and loaded again,
        // and is scavenged four times with a blade
        host.tick(25);
        // Still present after 25 ticks, the herald has outlived normal death removal and remains
        // as a corpse.
        assertFalse(herald.isRemoved());
        // The corpse is copied through saveWithoutId and load into a new entity and the original
        // is discarded, so the scavenging below acts on the reloaded copy.
        CursedHeraldEntity corpse = DawnEntityRegistry.CURSED_HERALD.get().create(dream);
        corpse.load(herald.saveWithoutId(new CompoundTag()));
        herald.discard();
        dream.addFreshEntity(corpse);
        assertEquals(net.minecraft.world.InteractionResult.PASS, player.interactOn(corpse, InteractionHand.MAIN_HAND), "bare hands don't scavenge");
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        player.interactOn(corpse, InteractionHand.MAIN_HAND);
        // The first scavenge drops as many shards as the kill did, perClass.
        assertEquals(perClass, shards(dream, corpse).size(), "the first scavenge yields the shards");
        // Three more uses make four in all, and the fourth leaves the corpse removed.
        for (int i = 0; i < 3; i++) player.interactOn(corpse, InteractionHand.MAIN_HAND);
        assertTrue(corpse.isRemoved(), "picked clean after four");
        shards(dream, corpse).forEach(e -> e.discard());
    }

    @Test
    void theGameRuleAndPlaceStopShardsAndOnlyAPlayersKillLeavesACorpse() {
        ServerLevel dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        host.player().teleportTo(dream, 0.5, 80, 0.5, 0, 0);
        ServerPlayer player = host.player();
        // The rule is turned off only on the Dream Realm's rules and turned back on in finally, so
        // a failing kill can't leave shard drops off for later tests.
        dream.getGameRules().getRule(DawnGameRulesRegistry.MOB_DROP_SOUL_SHARDS).set(false, host.server);
        CursedHeraldEntity herald = heraldNear(player, dream);
        try {
            herald.hurt(player.damageSources().playerAttack(player), 1000f);
        } finally {
            dream.getGameRules().getRule(DawnGameRulesRegistry.MOB_DROP_SOUL_SHARDS).set(true, host.server);
        }
        assertTrue(shards(dream, herald).isEmpty(), "mobsDropSoulShards false");

        ServerLevel overworld = host.server.overworld();
        host.player().teleportTo(overworld, 0.5, 64, 0.5, 0, 0);
        CursedHeraldEntity unseen = heraldNear(host.player(), overworld);
        // Generic damage has no attacking player, so this one death checks both no shards in the
        // overworld and no corpse without a player's kill.
        unseen.hurt(overworld.damageSources().generic(), 1000f);
        assertTrue(shards(overworld, unseen).isEmpty(), "no shards outside the Dream Realm and Nightmare");
        host.tick(25);
        assertTrue(unseen.isRemoved(), "a kill without a player leaves no corpse");
    }

    @Test
    void halfbreedDrinksFromFireKillsAndSoulDevourerFromAnyKill() {
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // The in-fire damage type holder lets a DamageSource be built below with the player as its
        // cause.
        var inFire = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.IN_FIRE);

        // The old maximum is kept for restoring; raising it to 100 keeps the gain from being
        // capped below the expected value.
        double maxEssence = soul.getMaxSoulEssence();
        soul.setMaxSoulEssence(100);
        // Gives the player the halfbreed rank under Light and empties essence, so any gain is
        // measured from zero.
        aspect.setAspectRank(AspectRankRegistry.reconstruct(Element.LIGHT, 0, null, "halfbreed", null, null));
        soul.setSoulEssence(0);
        heraldNear(player, level).hurt(player.damageSources().playerAttack(player), 1000f);
        assertEquals(0, soul.getSoulEssence(), "not a fire kill");
        CursedHeraldEntity burnt = heraldNear(player, level);
        burnt.hurt(new DamageSource(inFire, player), 1000f);
        // Expected essence is half the victim's max health, capped at 20: a herald with 30 max
        // health would give 15, one with 60 would give 20.
        assertEquals(Math.min(burnt.getMaxHealth() * 0.5, 20.0), soul.getSoulEssence(), 1e-6);

        aspect.setAspectRank(AspectRankRegistry.reconstruct(Element.SOUL, 0, null, "soul_devourer", null, null));
        soul.setSoulEssence(0);
        CursedHeraldEntity slain = heraldNear(player, level);
        slain.hurt(player.damageSources().playerAttack(player), 1000f);
        // Soul Devourer gains by the same rule from a plain player attack, with no fire needed.
        assertEquals(Math.min(slain.getMaxHealth() * 0.5, 20.0), soul.getSoulEssence(), 1e-6);
        soul.setMaxSoulEssence(maxEssence);
        host.tick(25);
        // After the corpse time, every herald within ten blocks is discarded, including the
        // corpses this test's player kills leave.
        level.getEntitiesOfClass(CursedHeraldEntity.class, player.getBoundingBox().inflate(10), e -> true).forEach(Entity::discard);
    }
}
