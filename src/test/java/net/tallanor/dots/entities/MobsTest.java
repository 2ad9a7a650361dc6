/*
 * Checks the mod's nine mob types in the overworld and the Dream Realm. Each type must have
 * default attributes, survive three ticks in the level and start at full health; both drowned
 * types must pass spawn placement in water but not above it. Awakened Human spawning is forced by
 * lowering Config's check interval and chance, and an Awakened Villager is hit, checked for
 * hostility, then saved and reloaded. After each test the player goes back to the overworld and
 * any open container is closed.
 */
package net.tallanor.dots.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.tallanor.dots.Config;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 22: the nine mobs with their attributes, goals and spawn rules; Awakened Humans spawn in the Dream Realm and cast; Awakened Villagers trade and sleep. */
class MobsTest {
    private final ModHost host = TestGame.host();

    @AfterEach
    void backToTheOverworld() {
        if (host.player().level().dimension() != Level.OVERWORLD) host.player().teleportTo(host.server.overworld(), 0.5, 64, 0.5, 0, 0);
        host.player().closeContainer();
        host.tick();
    }

    @Test
    void theNineMobsLiveInTheWorldWithTheirAttributesAndTheDrownedSpawnInWater() {
        List<EntityType<? extends LivingEntity>> nine = List.of(DawnEntityRegistry.CURSED_WRAITH.get(), DawnEntityRegistry.AWAKENED_HUMAN.get(),
                DawnEntityRegistry.AWAKENED_VILLAGER.get(), DawnEntityRegistry.CARAPACE_SCAVENGER.get(), DawnEntityRegistry.DREAD_WOLF.get(),
                DawnEntityRegistry.CURSED_HERALD.get(), DawnEntityRegistry.CHAIN_WORM.get(), DawnEntityRegistry.DROWNED_WARRIOR.get(),
                DawnEntityRegistry.DROWNED_OUTCAST.get());
        ServerLevel level = host.server.overworld();
        for (EntityType<? extends LivingEntity> type : nine) {
            assertTrue(DefaultAttributes.hasSupplier(type), type + " has its attributes");
            // Each mob is placed at the same point and discarded before the next is made, so the
            // types never meet.
            LivingEntity mob = type.create(level);
            mob.moveTo(20.5, 64, 20.5, 0, 0);
            assertTrue(level.addFreshEntity(mob));
            host.tick(3);
            assertTrue(mob.isAlive(), type + " ticks in the world");
            // The game caps max health at 1024, so a type whose base is higher starts at 1024
            // rather than at its base value.
            assertEquals(Math.min(1024, DefaultAttributes.getSupplier(type).getBaseValue(Attributes.MAX_HEALTH)), mob.getHealth(),
                    type + " starts at its full (game-capped) health");
            mob.discard();
        }
        BlockPos sea = new BlockPos(20, 64, 24);
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(sea, Blocks.WATER.defaultBlockState(), 3);
        for (EntityType<?> drowned : List.of(DawnEntityRegistry.DROWNED_WARRIOR.get(), DawnEntityRegistry.DROWNED_OUTCAST.get())) {
            assertTrue(SpawnPlacements.isSpawnPositionOk(drowned, level, sea), drowned + " spawns in water");
            assertFalse(SpawnPlacements.isSpawnPositionOk(drowned, level, sea.above()), drowned + " and not in the air");
        }
        // The water is set back to air so later tests find the same ground.
        level.setBlock(sea, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void awakenedHumansSpawnAroundAPlayerInTheDreamRealmOnly() {
        // Config fields are static, so the old values are saved here and put back in finally.
        int interval = Config.awakenedHumanSpawnCheckIntervalTicks;
        int chance = Config.awakenedHumanSpawnChance;
        Config.awakenedHumanSpawnCheckIntervalTicks = 20;
        Config.awakenedHumanSpawnChance = 1;
        try {
            // 21 ticks span at least one 20-tick check.
            host.tick(21);
            assertTrue(humansNear(host.player()).isEmpty(), "none in the overworld");
            host.player().teleportTo(host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY), 0.5, 64, 0.5, 0, 0);
            host.tick(21);
            List<AwakenedHumanEntity> humans = humansNear(host.player());
            assertFalse(humans.isEmpty(), "one comes at the check");
            // Distance is measured horizontally from the teleport point (0.5, 0.5); the bounds 23
            // to 49 leave a block of slack around 24 to 48.
            double distance = Math.sqrt(Math.pow(humans.get(0).getX() - 0.5, 2) + Math.pow(humans.get(0).getZ() - 0.5, 2));
            assertTrue(distance >= 23 && distance <= 49, "24 to 48 blocks away: " + distance);
            assertTrue(humans.get(0).getData(PlayerDataAttachments.ASPECT).isAwakened(), "spawned with an Aspect to cast from");
            humans.forEach(Entity::discard);
        } finally {
            Config.awakenedHumanSpawnCheckIntervalTicks = interval;
            Config.awakenedHumanSpawnChance = chance;
        }
    }

    // no terrain is generated here: a spawn lands on the column's top, the level's floor
    private static List<AwakenedHumanEntity> humansNear(ServerPlayer player) {
        // The box reaches 60 blocks sideways but 1000 up and down, since a spawn's height is the
        // column top and not the player's.
        return player.serverLevel().getEntitiesOfClass(AwakenedHumanEntity.class, player.getBoundingBox().inflate(60, 1000, 60), Entity::isAlive);
    }

    @Test
    void aHitAwakenedVillagerTurnsOnItsAttackerArmedAndTradesNoMore() {
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        AwakenedVillagerEntity villager = DawnEntityRegistry.AWAKENED_VILLAGER.get().create(level);
        villager.moveTo(player.getX() + 2, player.getY(), player.getZ(), 0, 0);
        // finalizeSpawn with NATURAL is called before the villager is added, so it gets the Aspect
        // and Memories checked below.
        villager.finalizeSpawn(level, level.getCurrentDifficultyAt(villager.blockPosition()), MobSpawnType.NATURAL, null);
        level.addFreshEntity(villager);
        assertTrue(villager.getData(PlayerDataAttachments.ASPECT).isAwakened(), "an Awakened with an Aspect");
        assertFalse(villager.getData(PlayerDataAttachments.SOUL_CORE).getMemories().isEmpty(), "and Memories");

        // One point of player damage is enough to make it hostile and target the player.
        villager.hurt(player.damageSources().playerAttack(player), 1f);
        assertTrue(villager.isHostileNow());
        assertEquals(player, villager.getTarget());
        assertFalse(villager.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty(), "armed");
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        // The player's menu is still the inventory menu, so no trade screen opened.
        assertTrue(player.containerMenu instanceof InventoryMenu, "a hostile villager opens no trades");

        AwakenedVillagerEntity reloaded = DawnEntityRegistry.AWAKENED_VILLAGER.get().create(level);
        // A save and load round trip checks that the hostile flag is written to the saved data.
        reloaded.load(villager.saveWithoutId(new net.minecraft.nbt.CompoundTag()));
        assertTrue(reloaded.isHostileNow(), "hostility is saved");
        villager.discard();
    }
}
