/*
 * Runs the server-side per-tick update for one player: it applies passive memory enchantments from
 * held items, armor and two curio slots, then advances soul essence, memory durability, the sleep
 * meter, the ability loadout, passive skills and the aspect rank, and pushes the resulting state
 * to that player's client. Enchantment processing sits between the beginTick and endTick calls of
 * MantleOfLiesHandler and ConcealingHandler. Per-player state comes from data attachments on the
 * ServerPlayer. Every sync packet is sent on each call, whether or not anything changed.
 */
package net.tallanor.dots.procedures;

import java.util.List;
import java.util.UUID;

import net.tallanor.dots.Config;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.handlers.AwakenedHumanSpawnHandler;
import net.tallanor.dots.handlers.ConcealingHandler;
import net.tallanor.dots.handlers.MantleOfLiesHandler;
import net.tallanor.dots.handlers.NightmareInstanceHandler;
import net.tallanor.dots.handlers.SensesHandler;
import net.tallanor.dots.helpers.AscensionStatHelper;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.DreamRealmHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.PassiveSkillHelper;
import net.tallanor.dots.helpers.SoulSeaHelper;
import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAttributePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSleepPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSorceryPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SleepComponent;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class OnPlayerTickProcedure {

    /**
     * Rates below are per-second values divided by 20 or applied on every 20th tick, so they only
     * hold if this is called once per server tick.
     */
    public static void onPlayerTick(ServerPlayer serverPlayer) {
        Player player = serverPlayer;
        Level level = player.level();
        // Returns before any state change if the level reports client side, so nothing below runs
        // there.
        if (level.isClientSide) return;

        // Runs before the handlers and enchantments below, so anything they contribute during this
        // call is added after the clear.
        BonusHelper.clearPlayerBonuses(player);

        // Opens a bracket that the endTick calls close after the last curio slot; all item
        // enchantment processing happens between the two.
        MantleOfLiesHandler.beginTick(serverPlayer);
        ConcealingHandler.beginTick(serverPlayer);

        processItemEnchantments(player, player.getMainHandItem());
        processItemEnchantments(player, player.getOffhandItem());

        // A piece flagged as a vanilla armor set memory contributes its enchantments only once
        // isVanillaArmorSetComplete reports the whole set worn; other armor is always processed.
        for (ItemStack armor : player.getArmorSlots()) {
            if (MemoryHelper.isVanillaArmorSetMemory(armor)
                    && !MemoryHelper.isVanillaArmorSetComplete(player, armor)) {
                continue;
            }
            processItemEnchantments(player, armor);
        }

        // Only index 0 of the garment and head curio slots is checked; empty stacks are skipped
        // here and again inside processItemEnchantments.
        ItemStack garmentItem = CuriosHelper.getStackInSlot(player, "garment", 0);
        if (!garmentItem.isEmpty()) processItemEnchantments(player, garmentItem);
        ItemStack maskItem = CuriosHelper.getStackInSlot(player, "head", 0);
        if (!maskItem.isEmpty()) processItemEnchantments(player, maskItem);

        MantleOfLiesHandler.endTick(serverPlayer);
        ConcealingHandler.endTick(serverPlayer);

        SensesHandler.processSenses(player);

        AwakenedHumanSpawnHandler.tick(serverPlayer);

        SoulCoreComponent soulCore = serverPlayer.getData(PlayerDataAttachments.SOUL_CORE.get());

        // Regen is a per-second value applied as a twentieth each tick, e.g. a regen of 10 adds
        // 0.5 per tick; nothing is added once essence has reached its max.
        if (soulCore.getSoulEssence() < soulCore.getMaxSoulEssence()) {
            soulCore.replenishSoulEssence(soulCore.getSoulEssenceRegen() / 20.0);
        }

        // The config rate is rounded to whole damage points, e.g. 2.4 becomes 2 and anything below
        // 0.5 becomes 0, which turns this block off; the tickCount check applies it once every 20
        // ticks.
        int durRegenTenths = (int) Math.round(Config.memoryDurabilityRegenPerSecond);
        if (durRegenTenths > 0 && serverPlayer.tickCount % 20 == 0) {
            for (ItemStack memory : soulCore.getMemories()) {
                // Skips empty slots, items without durability and items already at full
                // durability.
                if (memory.isEmpty() || !memory.isDamageableItem() || memory.getDamageValue() <= 0) continue;
                UUID memUuid = memory.get(DawnDataComponents.MEMORY_UUID.get());
                // A memory that is currently summoned does not regain durability.
                if (soulCore.isMemorySummoned(memUuid)) continue;
                // Clamped at zero damage, e.g. damage 1 with a rate of 2 gives 0, not -1.
                memory.setDamageValue(Math.max(0, memory.getDamageValue() - durRegenTenths));
            }
        }

        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
            soulCore.getSoulEssence(),
            soulCore.getMaxSoulEssence(),
            soulCore.getSoulSaturation(),
            soulCore.getMaxSoulSaturation(),
            soulCore.getSoulEssenceRegen(),
            soulCore.getMadness(),
            soulCore.getMemories(),
            soulCore.getSummonedMemories()
        ), serverPlayer);

        DawnNetwork.sendToPlayer(new S2CSyncEchoRosterPacket(
                soulCore.getOwnedEchoTemplates(), soulCore.getSummonedInstances()), serverPlayer);

        // Containment only ticks while the player is in the soul sea dimension.
        if (level.dimension() == DawnDimensionRegistry.SOUL_SEA_KEY) {
            SoulSeaHelper.tickContainment(serverPlayer);
        }

        SleepComponent sleepComponent = serverPlayer.getData(PlayerDataAttachments.SLEEP.get());
        boolean inDreamRealm = level.dimension() == DawnDimensionRegistry.DREAM_REALM_KEY;
        boolean inSoulSea = level.dimension() == DawnDimensionRegistry.SOUL_SEA_KEY;

        AspectComponent aspectForSleep = serverPlayer.getData(PlayerDataAttachments.ASPECT.get());
        // Having any aspect rank counts as past the first nightmare; rank level 2 or higher
        // exempts the player from forced sleep below.
        boolean pastFirstNightmare = aspectForSleep.getAspectRank() != null;
        boolean ascendedOrHigher = aspectForSleep.getAspectRank() != null
                && aspectForSleep.getAspectRank().getRankLevel() >= 2;

        // Inside the dream realm or soul sea the meter drains by 0.2 per tick; elsewhere it grows
        // by 1.0 per tick until full.
        if (inDreamRealm || inSoulSea) {
            sleepComponent.increaseSleepValue(-0.2);
        } else {
            if (!sleepComponent.isFull()) {
                sleepComponent.increaseSleepValue(1.0);
            }
        }

        // For a player below rank level 2 the meter is reset to 0 as soon as it fills, so this
        // fires once per fill rather than every tick; players at level 2 or above keep a full
        // meter and are never put to sleep here.
        if (sleepComponent.isFull() && !ascendedOrHigher) {
            sleepComponent.setSleepValue(0.0);

            serverPlayer.sendSystemMessage(
                Component.literal("You succumb to sleep...")
            );

            // Both effects last 100 ticks, five seconds; amplifier 1 on movement slowdown is
            // Slowness II.
            serverPlayer.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
            serverPlayer.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));

            // A player with no aspect rank yet goes into the nightmare sequence, one with a rank
            // enters the dream realm instead, both scheduled with a delay of 60.
            if (!pastFirstNightmare) {
                TaskSchedulerHelper.schedule(() -> {
                    NightmareInstanceHandler.startNightmareSequence(serverPlayer);
                }, 60);
            } else {
                // The dream realm component is fetched now and captured by the lambda, so the
                // scheduled task uses this instance.
                DreamRealmComponent dreamRealmData = serverPlayer.getData(PlayerDataAttachments.DREAM_REALM.get());
                TaskSchedulerHelper.schedule(() -> {
                    DreamRealmHelper.enterDreamRealmViaSleep(serverPlayer, dreamRealmData);
                }, 60);
            }
        }

        DawnNetwork.sendToPlayer(new S2CSyncSleepPacket(
            sleepComponent.getSleepValue(),
            sleepComponent.getMaxSleepValue()
        ), serverPlayer);

        LoadoutComponent loadout = serverPlayer.getData(PlayerDataAttachments.LOADOUT.get());
        loadout.tickCooldowns();
        loadout.tickAbilities(player);

        // The loadout is synced after both its cooldowns and its abilities have ticked, so the
        // client receives this tick's values.
        DawnNetwork.sendToPlayer(new S2CSyncAbilityLoadoutPacket(loadout), serverPlayer);
        DawnNetwork.sendToPlayer(new S2CSyncSummoningLoadoutPacket(loadout.getSummoningSlots()), serverPlayer);

        PassiveSkillHelper.tick(player);

        // The aspect component is read again here, after sleep handling, the loadout and passive
        // skills have run.
        AspectComponent tickAspect = serverPlayer.getData(PlayerDataAttachments.ASPECT.get());
        // Only an awakened player with a rank gets the rank's own tick.
        if (tickAspect.isAwakened() && tickAspect.getAspectRank() != null) {
            tickAspect.getAspectRank().tick(player);
        }

        // Guards against a zero max, e.g. 30 of 120 gives 0.25 while a max of 0 gives 0.
        double soulSatFraction = soulCore.getMaxSoulSaturation() > 0
                ? soulCore.getSoulSaturation() / soulCore.getMaxSoulSaturation() : 0;
        // A player who is not awakened is passed a null rank even if one is stored.
        AscensionStatHelper.apply(player,
                tickAspect.isAwakened() ? tickAspect.getAspectRank() : null, soulSatFraction);

        // The rank is sent as the pipe-separated id from AspectRankRegistry.toId, which is an
        // empty string when there is no rank.
        DawnNetwork.sendToPlayer(new S2CSyncAspectPacket(
            tickAspect.getSourceElement(),
            tickAspect.getAspectName(),
            AspectRankRegistry.toId(tickAspect.getAspectRank()),
            tickAspect.getAllUnlockedAbilities(player),
            tickAspect.getAllUnlockedTechniques(player),
            tickAspect.getTrueName(),
            tickAspect.getRolledAspectRankId(),
            tickAspect.getSecondaryElement(),
            tickAspect.getSecondaryAbilityKitId()
        ), serverPlayer);

        AttributeComponent playerAttributes = serverPlayer.getData(PlayerDataAttachments.ATTRIBUTE.get());
        // Each stored attribute id is resolved against AttributeRegistry and applied every tick;
        // ids that do not resolve are skipped without error.
        for (ResourceLocation attrId : playerAttributes.getAttributes()) {
            AbstractAttribute attr =
                AttributeRegistry.get(attrId);
            if (attr != null) {
                attr.apply(player);
            }
        }
        DawnNetwork.sendToPlayer(new S2CSyncAttributePacket(
            List.of(playerAttributes.getAttributes()),
            playerAttributes.getIronConsumed(),
            playerAttributes.getDiceKey(),
            playerAttributes.getDiceKeyType()
        ), serverPlayer);

        // The discovered enchantment id list is sent every tick, like the other syncs.
        SorceryComponent sorcery = serverPlayer.getData(PlayerDataAttachments.SORCERY.get());
        List<String> discoveredIds = sorcery.getDiscoveredEnchantments();
        DawnNetwork.sendToPlayer(new S2CSyncSorceryPacket(discoveredIds), serverPlayer);
    }

    /**
     * Applies the passive memory enchantments of one stack to the entity. Empty or unenchanted
     * stacks are skipped and unknown ids are ignored. Only PASSIVE and PASSIVE_ON_ATTACK types
     * run, each only when canActivate allows it for this entity and stack.
     */
    private static void processItemEnchantments(LivingEntity entity, ItemStack stack) {
        if (stack.isEmpty()) return;

        if (!EnchantmentHelper.isEnchanted(stack)) return;

        List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);

        for (ResourceLocation enchId : enchantments) {
            AbstractEnchantment enchantment =
                EnchantmentRegistry.get(enchId);

            // An id with no registered enchantment is skipped rather than stopping the rest of the
            // stack.
            if (enchantment == null) continue;

            if (enchantment.getType() == AbstractEnchantment.EnchantmentType.PASSIVE
             || enchantment.getType() == AbstractEnchantment.EnchantmentType.PASSIVE_ON_ATTACK) {

                if (enchantment.canActivate(entity, stack)) {
                    enchantment.activate(entity, stack);
                }
            }
        }
    }
}
