package net.tallanor.dots.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.registry.BonusRegistry;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Queued entries stay until that target's damaged-post callback runs, because only onEntityDamaged
 * removes them.
 */
public class BonusProcedure {

    // Bonus damage waiting to be dealt, keyed by target entity id
    private static final Map<Integer, List<DeferredBonusDamage>> PENDING_BONUS_DAMAGE = new HashMap<>();

    /**
     * Called when an entity attacks another. Applies damage increases and resistances.
     */
    public static float onEntityAttacked(LivingEntity attacker, LivingEntity target,
                                         DamageSource source, float amount) {
        // Off the server, the amount is returned unmodified.
        if (!(target.level() instanceof ServerLevel serverLevel)) {
            return amount;
        }

        // We chain all our modifications through a single value
        float[] data = {amount};

        // Handle bonus damage
        for (BonusRegistry.BonusEffect BONUS_EFFECT : BonusRegistry.BONUS_EFFECTS) {
            if (BONUS_EFFECT.condition.test(attacker, target)) {
                // The player bonus is applied before the item bonus, so they compound. For 10
                // damage with a 0.2 modifier and a 0.5 item bonus: 10 → 12 → 18.
                data[0] = applyPlayerBonus(serverLevel, attacker, target, source, data[0], BONUS_EFFECT.key);
                data[0] = applyItemBonuses(attacker, data[0], BONUS_EFFECT.key);
            }
        }

        // Handle resistances (the first matching type decides the result)
        for (Map.Entry<String, List<ResourceKey<DamageType>>> RESISTANCE_TYPE : BonusRegistry.RESISTANCE_TYPES.entrySet()) {
            // The first matching resistance returns at once, so that hit never gets a
            // vulnerability.
            if (RESISTANCE_TYPE.getValue().stream().anyMatch(source.typeHolder()::is)) {
                return applyResistance(target, data[0], RESISTANCE_TYPE.getKey());
            }
        }

        // Handle vulnerabilities (only reached when no resistance type matched)
        for (Map.Entry<String, List<ResourceKey<DamageType>>> VULNERABILITY_TYPE : BonusRegistry.VULNERABILITY_TYPES.entrySet()) {
            if (VULNERABILITY_TYPE.getValue().stream().anyMatch(source.typeHolder()::is)) {
                return applyVulnerability(target, data[0], VULNERABILITY_TYPE.getKey());
            }
        }

        // Reached only when no resistance or vulnerability type matched the source.
        return data[0];
    }

    /**
     * Called after an entity is damaged to deal any queued bonus damage.
     */
    public static void onEntityDamaged(LivingEntity target) {
        if (!(target.level() instanceof ServerLevel)) {
            return;
        }

        int entityId = target.getId();
        // Removed before the loop. Hits dealt below that queue more entries then create a fresh
        // list instead of changing the one being iterated.
        List<DeferredBonusDamage> pending = PENDING_BONUS_DAMAGE.remove(entityId);
        if (pending != null && !pending.isEmpty()) {
            for (DeferredBonusDamage bonusDamage : pending) {
                // Apply damage, bypassing the invulnerability frames of the current hit
                int prevInvulnerable = target.invulnerableTime;
                // With invulnerableTime at 0, hurt() lands despite the hit just taken. The old
                // window is restored afterwards.
                target.invulnerableTime = 0;
                // This fires the damage events again for this target with the soul source.
                target.hurt(bonusDamage.source(), bonusDamage.amount());
                target.invulnerableTime = prevInvulnerable;
            }
        }
    }

    // ==================== HELPER FUNCTIONS ====================

    // Add item bonus to the main hand
    private static float applyItemBonuses(LivingEntity attacker, float amount, String type) {
        ItemStack main = attacker.getMainHandItem();
        if (main.isEmpty()) {
            return amount;
        }

        // A durability_bonus key never scales damage from the item.
        if (type.equals("durability_bonus")) return amount;

        // Items without the component count as having no bonuses.
        Map<String, Float> itemBonuses = main.getOrDefault(DawnDataComponents.ITEM_BONUSES.get(), Map.of());
        Float bonus = itemBonuses.get(type);
        if (bonus != null && bonus > 0) {
            // For 10 damage with a 0.25 bonus: 10 * 1.25 = 12.5.
            return amount * (1 + bonus);
        }

        return amount;
    }

    // Has player attachment
    private static boolean hasPlayerData(LivingEntity entity) {
        // Only these types carry the scratch attachment read below.
        return entity instanceof Player || entity instanceof AwakenedHumanEntity;
    }

    // Apply resistance
    private static float applyResistance(LivingEntity entity, float amount, String key) {
        if (!hasPlayerData(entity)) {
            return amount;
        }

        ScratchDataComponent data = entity.getData(PlayerDataAttachments.SCRATCH.get());
        // getFloat gives 0 for a missing key, so an absent resistance changes nothing.
        float resistance = data.getTag().getFloat(key);

        if (resistance > 0) {
            // Resistance reduces damage: 0.15 resistance = 15% damage reduction
            return amount * (1 - resistance);
        }

        return amount;
    }

    // Apply vulnerability
    private static float applyVulnerability(LivingEntity entity, float amount, String key) {
        if (!hasPlayerData(entity)) {
            return amount;
        }

        ScratchDataComponent vulnData = entity.getData(PlayerDataAttachments.SCRATCH.get());
        float vul = vulnData.getTag().getFloat(key);

        // For 10 damage with 0.15 vulnerability: 10 * 1.15 = 11.5.
        if (vul > 0) {
            // Vulnerability increase damage: 0.15 vulnerability = 15% damage increase
            return amount * (1 + vul);
        }

        return amount;
    }

    /**
     * Reads the attacker's scratch modifier under key dt and adds it as a fraction of the current
     * amount. For 10 damage with 0.2: 10 + 2 = 12.
     */
    private static float applyPlayerBonus(ServerLevel level, LivingEntity attacker, LivingEntity target, DamageSource source,
                                    float amount, String dt) {
        if (!hasPlayerData(attacker)) {
            return amount;
        }

        ScratchDataComponent attData = attacker.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag tag = attData.getTag();
        float modifier = tag.getFloat(dt);
        // A missing, zero or negative modifier leaves the damage unchanged.
        if (modifier <= 0) {
            return amount;
        }

        // Handle some special cases
        if (dt.equals("soul_bonus")) {
            // Soul damage is dealt separately once the current hit has landed
            DamageSource soulSource = DamageTypeRegistry.soul(level, attacker);
            // Uses the amount before resistances. For 10 damage with a 0.3 modifier, 3 soul damage
            // is queued.
            queueBonusDamage(target.getId(), new DeferredBonusDamage(soulSource, amount * modifier));
            return amount;
        }

        // Default: increase current damage
        return amount + amount * modifier;
    }

    /**
     * Queue bonus damage to be applied after the target has taken the current hit
     */
    private static void queueBonusDamage(int targetId, DeferredBonusDamage bonusDamage) {
        // Several bonuses queued for one target before it is damaged accumulate and are dealt in
        // order.
        PENDING_BONUS_DAMAGE.computeIfAbsent(targetId, k -> new ArrayList<>()).add(bonusDamage);
    }

    private record DeferredBonusDamage(DamageSource source, float amount) {
    }
}
