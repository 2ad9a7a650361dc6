/*
 * Handles a living entity's death on the server. It first drops soul shards in the dream realm and
 * nightmare dimensions. It then finds which player gets kill credit and gives that player a memory
 * and an echo template. Three further steps do not use kill credit; they key off the damage
 * source's causing entity: the Halfbreed fire-kill absorption, the Soul Devourer absorption and
 * the true-name grant. Last, a dying player gets a darkness effect. The random memory chance is a
 * 1-in-N roll whose N shrinks when the victim outranks the killer's power.
 */
package net.tallanor.dots.procedures;

import java.util.concurrent.ThreadLocalRandom;

import net.tallanor.dots.Config;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.entities.AbstractNightmareCreature;
import net.tallanor.dots.handlers.EchoHandler;
import net.tallanor.dots.handlers.NightmareSpellHandler;
import net.tallanor.dots.helpers.DreamRealmHelper;
import net.tallanor.dots.helpers.GuaranteedDropHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.helpers.TrueNameHelper;
import net.tallanor.dots.helpers.WorldRankHelper;
import net.tallanor.dots.items.SoulShardItem;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnGameRulesRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class OnEntityDeathProcedure {

    public static void onEntityDeath(LivingEntity entity, DamageSource source) {
        if (entity.level().isClientSide()) return;

        // The client check above returns early; this pattern match also binds the server level
        // that the shard drop and game-rule reads need.
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;
        // Rank and class are computed once here and passed to the shard, memory and true-name
        // steps, so those steps all work from the same values.
        CorruptionRank entityRank  = MiscHelper.getEntityRank(entity);
        CreatureClass  creatureClass = MiscHelper.getEntityClass(entity);

        // Drop soul shards in dream realm and nightmare
        if (serverLevel.getGameRules().getBoolean(DawnGameRulesRegistry.MOB_DROP_SOUL_SHARDS)) {
            dropSoulShards(serverLevel, entity, entityRank, creatureClass);
        }

        // ── Kill credit ───────────────────────────────────────────────────────
        ServerPlayer creditPlayer = resolveKillCreditPlayer(source.getEntity(), entity);
        // A null result means neither the causing entity nor the recorded kill credit is a server
        // player, so no memory or echo is given at all.
        if (creditPlayer != null) {
            // ── Guaranteed memory drop ────────────────────────────────────────
            ItemStack guaranteedStack = GuaranteedDropHelper.getGuaranteedMemoryStack(entity);
            if (guaranteedStack == null) {
                String memId = GuaranteedDropHelper.getGuaranteedMemoryId(entity);
                if (memId != null) guaranteedStack = MemoryHelper.getMemoryStackById(memId);
            }
            if (guaranteedStack != null) {
                MemoryHelper.giveMemoryToPlayer(creditPlayer, guaranteedStack);
            } else {
                MemoryType guaranteedType = GuaranteedDropHelper.getGuaranteedMemoryType(entity);
                if (guaranteedType != null) {
                    ItemStack generated = MemoryHelper.generateRandomMemory(entityRank, creatureClass, guaranteedType);
                    MemoryHelper.giveMemoryToPlayer(creditPlayer, generated);
                } else if (serverLevel.getGameRules().getBoolean(DawnGameRulesRegistry.MOB_GIVE_MEMORIES)) {
                    giveRandomMemory(creditPlayer, entityRank, creatureClass);
                }
            }

            // ── Echo template registration ────────────────────────────────────
            if (GuaranteedDropHelper.hasGuaranteedEcho(entity)) {
                // A guaranteed echo skips the dimension check, the blacklist, the game rule and
                // the random odds that giveRandomEcho applies.
                giveGuaranteedEcho(creditPlayer, entity);
            } else {
                giveRandomEcho(creditPlayer, entity);
            }
        }

        // ── Halfbreed: fire-kill soul absorption ─────────────────────────────
        maybeAbsorbHalfbreedEssence(source, entity);

        // ── Soul Devourer: any kill replenishes soul essence ──
        maybeAbsorbSoulReaperEssence(source, entity);

        // ── True Name: great-or-greater kill by player ──
        maybeGrantTrueName(source, entity, entityRank, creatureClass);

        // Apply darkness to players on death
        applyDeathDarkness(entity);
    }

    private static void applyDeathDarkness(LivingEntity entity) {
        if (entity instanceof ServerPlayer sp) {
            // The effect lasts 260 ticks (13 seconds) at amplifier 0, with ambient and visible
            // both false.
            sp.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 260, 0, false, false));
        }
    }

    private static ServerPlayer resolveKillCreditPlayer(Entity directSource, LivingEntity entity) {
        // The parameter receives the source's causing entity, such as the shooter rather than the
        // arrow. If that is not a player, getKillCredit covers kills where a player hurt the
        // victim earlier but did not deal the final blow.
        if (directSource instanceof ServerPlayer player) return player;
        LivingEntity lastAttacker = entity.getKillCredit();
        return lastAttacker instanceof ServerPlayer player ? player : null;
    }

    private static void maybeGrantTrueName(DamageSource source, LivingEntity deadEntity, CorruptionRank rank, CreatureClass creatureClass) {
        if (!(source.getEntity() instanceof ServerPlayer sp)) return;

        // Kill-based trigger: great or greater kills
        if (rank.ordinal() >= CorruptionRank.GREAT.ordinal()) {
            NightmareSpellHandler.speak(sp, "You have slain a " + MiscHelper.capitalizeFirstOnly(rank.toString()) + " " + MiscHelper.capitalizeFirstOnly(creatureClass.toString()) + ", " + deadEntity.getName().getString() + ".");
            TrueNameHelper.tryGrant(sp);
        }
    }

    private static void maybeAbsorbHalfbreedEssence(DamageSource source, LivingEntity deadEntity) {
        if (!source.is(DamageTypeTags.IS_FIRE)) return;
        if (!(source.getEntity() instanceof ServerPlayer sp)) return;

        // Target must be a nightmare creature or a player
        if (!(deadEntity instanceof AbstractNightmareCreature || deadEntity instanceof Player)) return;

        AspectComponent aspect = sp.getData(PlayerDataAttachments.ASPECT);
        if (aspect.getAspectRank() == null ||
            !"halfbreed".equals(aspect.getAspectRank().getInnateAbilityId())) return;

        SoulCoreComponent soul = sp.getData(PlayerDataAttachments.SOUL_CORE);
        // The gain is half the victim's max health, capped at 20. For example, max health 30 gives
        // 15, and max health 100 gives 20.
        double amount = Math.min(deadEntity.getMaxHealth() * 0.5, 20.0);
        soul.replenishSoulEssence(amount);

        sp.displayClientMessage(
            Component.literal("[Halfbreed] You drink in a portion of their soul essence.")
                .withStyle(ChatFormatting.GOLD),
            true
        );
    }

    private static void maybeAbsorbSoulReaperEssence(DamageSource source, LivingEntity deadEntity) {
        // No damage type restriction: any kill by the Soul Devourer replenishes essence, capped per kill
        if (!(source.getEntity() instanceof ServerPlayer sp)) return;

        AspectComponent aspect = sp.getData(PlayerDataAttachments.ASPECT);
        if (aspect.getAspectRank() == null ||
            !"soul_devourer".equals(aspect.getAspectRank().getInnateAbilityId())) return;

        SoulCoreComponent soul = sp.getData(PlayerDataAttachments.SOUL_CORE);
        // Uses the same half-max-health formula with a cap of 20 as the Halfbreed path, but
        // accepts any damage type and any victim type.
        double amount = Math.min(deadEntity.getMaxHealth() * 0.5, 20.0);
        soul.replenishSoulEssence(amount);
    }

    private static void dropSoulShards(ServerLevel serverLevel, Entity deadEntity, CorruptionRank entityRank, CreatureClass creatureClass) {
        if (!serverLevel.dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY)
                && !serverLevel.dimension().equals(DawnDimensionRegistry.NIGHTMARE_KEY)) return;

        // The shard count is the class ordinal plus one, so the first-declared class drops 1 shard
        // and the third drops 3.
        int shardCount = creatureClass.ordinal() + 1;

        for (int i = 0; i < shardCount; i++) {
            ItemStack shard = new ItemStack(DawnItemRegistry.SOUL_SHARD.get());
            if (shard.getItem() instanceof SoulShardItem shardItem) {
                // Maps the corruption rank to the divine rank with the same ordinal, which
                // requires DivineRank to have at least as many constants as CorruptionRank.
                shardItem.setRank(shard, DivineRank.values()[entityRank.ordinal()]);
            }
            ItemEntity dropped = new ItemEntity(serverLevel, deadEntity.getX(), deadEntity.getY(), deadEntity.getZ(), shard);
            // A 10-tick delay stops the shards from being picked up on the very tick they spawn.
            dropped.setPickUpDelay(10);
            serverLevel.addFreshEntity(dropped);
        }
    }

    /**
     * Outside the dream realm and the nightmare dimension this returns without rolling, so no
     * random memory drops elsewhere.
     */
    private static void giveRandomMemory(ServerPlayer player, CorruptionRank entityRank, CreatureClass creatureClass) {
        int dropOdds;
        if (player.serverLevel().dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY)) {
            dropOdds = Config.memoryDropOddsDreamRealm;
        } else if (player.serverLevel().dimension().equals(DawnDimensionRegistry.NIGHTMARE_KEY)) {
            dropOdds = Config.memoryDropOddsNightmare;
        } else {
            return;
        }

        dropOdds = oddsWithRankBonus(dropOdds, entityRank, player);
        // nextInt needs odds of at least 1. Roll 0 gives a generated memory and roll 1 gives a
        // registry memory, so each outcome has chance 1/N and at most one happens per kill.
        int dropChance = ThreadLocalRandom.current().nextInt(dropOdds);

        if (dropChance == 0) {
            ItemStack memory = MemoryHelper.generateRandomMemory(entityRank, creatureClass);
            MemoryHelper.giveMemoryToPlayer(player, memory);
        }

        if (player.serverLevel().getGameRules().getBoolean(DawnGameRulesRegistry.MOB_GIVE_MEMORIES) && dropChance == 1) {
            ItemStack memory = MemoryHelper.getRandomMemoryFromRegistry(
                    MiscHelper.capitalizeFirstOnly(entityRank.toString()), creatureClass.ordinal() + 1);
            // The registry lookup can return an air stack when nothing matches the rank and class,
            // and that case gives nothing.
            if (memory.getItem() != Items.AIR) {
                MemoryHelper.giveMemoryToPlayer(player, memory);
            }
        }
    }

    /**
     * Reduces the 1-in-N odds by a rank bonus: each rank the victim is above the player's
     * power adds the configured per-rank bonus (capped at the configured max rank steps, at least 1:2).
     */
    private static int oddsWithRankBonus(int baseOdds, CorruptionRank victimRank, ServerPlayer player) {
        if (Config.memoryDropRankBonusPerRank <= 0) return baseOdds;
        int rankSteps = Math.min(
                Config.memoryDropRankBonusMaxRanks,
                Math.max(0, victimRank.ordinal() - WorldRankHelper.playerPowerOrdinal(player)));
        if (rankSteps == 0) return baseOdds;
        // Worked example: base odds 100, a bonus of 0.5 per rank, and a victim 3 ranks above the
        // player with the cap at 5 give 3 steps and a multiplier of 2.5. That yields 1-in-40. A
        // victim at or below the player's power keeps the base odds.
        double multiplier = 1.0 + Config.memoryDropRankBonusPerRank * rankSteps;
        return Math.max(2, (int) Math.round(baseOdds / multiplier));
    }

    private static void giveRandomEcho(ServerPlayer player, LivingEntity justKilled) {
        if (!(justKilled instanceof Mob mob)) return;
        // The random echo requires a Mob killed while the player is in the dream realm, with the
        // MOB_GIVE_ECHOES rule on.
        if (!DreamRealmHelper.isInDreamRealm(player)) return;
        if (!player.serverLevel().getGameRules().getBoolean(DawnGameRulesRegistry.MOB_GIVE_ECHOES)) return;

        // The blacklist is matched against the full registry key string of the mob type, namespace
        // included.
        String mobId = EntityType.getKey(mob.getType()).toString();
        if (Config.echoBlacklist.contains(mobId)) return;

        if (ThreadLocalRandom.current().nextInt(Config.echoDropOdds) == 0) {
            // Only a SUCCESS result is announced, and any other TameResult passes silently.
            EchoHandler.TameResult result = EchoHandler.registerTemplate(player, mob.getType());
            if (result == EchoHandler.TameResult.SUCCESS) {
                NightmareSpellHandler.speak(player, "You have gained an Echo of " + mob.getDisplayName().getString() + ".");
            }
        }
    }

    private static void giveGuaranteedEcho(ServerPlayer player, LivingEntity justKilled) {
        // Victims that are not a Mob, players included, never yield an echo, even when one is
        // marked as guaranteed.
        if (!(justKilled instanceof Mob mob)) return;

        EchoHandler.TameResult result = EchoHandler.registerTemplate(player, mob.getType());
        if (result == EchoHandler.TameResult.SUCCESS) {
            NightmareSpellHandler.speak(player, "You have gained an Echo of " + mob.getDisplayName().getString() + ".");
        }
    }
}
