/*
 * Holds two kinds of lookup data for damage handling: a list of keyed bonus conditions, each a
 * predicate over a source and a target entity, and two maps from resistance or vulnerability keys
 * to the damage types they cover. init registers the built-in conditions and bindings. The add
 * methods append types to a key, while the register methods replace a key's list outright. Readers
 * get the data through unmodifiable views of the shared static collections.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/**
 * registry of conditional bonuses and of the damage types bound to resistance and vulnerability keys
 */
public class BonusRegistry {

    // prefabs
    public static final String GENERAL_BONUS = "general_bonus"; // general
    public static final String DURABILITY_BONUS = "durability_bonus";
    public static final String BLEED_BONUS = "bleed_bonus";
    public static final String SOUL_BONUS = "soul_bonus";
    public static final String MIND_BONUS = "mind_bonus";

    // unique boons
    public static final String MIND_RESISTANCE = "mind_resistance";
    public static final String FIRE_RESISTANCE = "fire_resistance";
    public static final String BLAST_RESISTANCE = "blast_resistance";
    public static final String SOUND_RESISTANCE = "sound_resistance";
    public static final String WITHER_RESISTANCE = "wither_resistance";
    public static final String ICE_RESISTANCE = "ice_resistance";
    public static final String SOUL_RESISTANCE = "soul_resistance";
    public static final String CORRUPTION_RESISTANCE = "corruption_resistance";

    public static final String FIRE_VULNERABILITY = "fire_vulnerability";
    public static final String FALL_VULNERABILITY = "fall_vulnerability";

    /**
     * Kept in registration order. Duplicate keys are allowed, so a second registerBonus with the
     * same key adds another entry instead of replacing the first.
     */
    public static final List<BonusEffect> BONUS_EFFECTS = new ArrayList<>();

    // binding the damage types to the resistances by id
    public static final Map<String, List<ResourceKey<DamageType>>> RESISTANCE_TYPES = new HashMap<>();
    public static final Map<String, List<ResourceKey<DamageType>>> VULNERABILITY_TYPES = new HashMap<>();

    /**
     * Running this twice appends another copy of every bonus, while the resistance and
     * vulnerability lists are replaced with fresh ones.
     */
    public static void init() {
        // applies when the target is at or below 30% health
        registerBonus(BLEED_BONUS, (source, target) -> {
            // Ratio of current to maximum health. Example: 6 of 20 gives 0.3 and passes; 6.5 of 20
            // gives 0.325 and fails.
            float healthPercent = target.getHealth() / target.getMaxHealth();
            return healthPercent <= 0.3f;
        });

        // Matches every source and target pair.
        registerBonus(GENERAL_BONUS, (source, target) -> true);

        
        registerBonus(SOUL_BONUS, (source, target) -> true); // placeholder
        registerBonus(MIND_BONUS, (source, target) -> true); // placeholder

        registerResistance(MIND_RESISTANCE, DamageTypeRegistry.MIND);
        registerResistance(BLAST_RESISTANCE, DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION, DamageTypes.FIREWORKS);
        registerResistance(FIRE_RESISTANCE, DamageTypes.ON_FIRE, DamageTypes.FIREBALL, DamageTypes.IN_FIRE, DamageTypes.HOT_FLOOR, DamageTypes.LAVA, DamageTypes.UNATTRIBUTED_FIREBALL, DamageTypes.DRAGON_BREATH);
        registerResistance(SOUND_RESISTANCE, DamageTypes.SONIC_BOOM);
        registerResistance(WITHER_RESISTANCE, DamageTypes.WITHER, DamageTypes.WITHER_SKULL);

        registerResistance(SOUL_RESISTANCE, DamageTypeRegistry.SOUL);
        registerResistance(CORRUPTION_RESISTANCE, DamageTypeRegistry.CORRUPTION);
        registerResistance(ICE_RESISTANCE, DamageTypes.FREEZE);

    
        // Uses the same fire types as FIRE_RESISTANCE but keeps them in a separate list, so adding
        // a type to one key leaves the other unchanged.
        registerVulnerability(FIRE_VULNERABILITY, DamageTypes.ON_FIRE, DamageTypes.FIREBALL, DamageTypes.IN_FIRE, DamageTypes.HOT_FLOOR, DamageTypes.LAVA, DamageTypes.UNATTRIBUTED_FIREBALL, DamageTypes.DRAGON_BREATH);
        registerVulnerability(FALL_VULNERABILITY, DamageTypes.FALL);
    }

    public static void registerBonus(String key, BiPredicate<LivingEntity, LivingEntity> condition) {
        BONUS_EFFECTS.add(new BonusEffect(key, condition));
    }

    @SafeVarargs
    public static void registerResistance(String key, ResourceKey<DamageType>... types) {
        // Copies the varargs into a growable ArrayList so later add calls can extend it. Any list
        // already under the key, including types appended earlier, is discarded.
        RESISTANCE_TYPES.put(key, new ArrayList<>(Arrays.asList(types)));
    }

    @SafeVarargs
    public static void registerVulnerability(String key, ResourceKey<DamageType>... types) {
        VULNERABILITY_TYPES.put(key, new ArrayList<>(Arrays.asList(types)));
    }

    @SafeVarargs
    public static void addResistanceType(String key, ResourceKey<DamageType>... types) {
        // Appends to the key's list, creating an empty one first if the key was never registered.
        // There is no duplicate check, so one type can appear twice.
        RESISTANCE_TYPES.computeIfAbsent(key, k -> new ArrayList<>()).addAll(Arrays.asList(types));
    }

    @SafeVarargs
    public static void addVulnerabilityType(String key, ResourceKey<DamageType>... types) {
        VULNERABILITY_TYPES.computeIfAbsent(key, k -> new ArrayList<>()).addAll(Arrays.asList(types));
    }

    /**
     * Read-only view over the live list, so bonuses registered later still show up through it.
     */
    public static List<BonusEffect> getAllBonuses() {
        return Collections.unmodifiableList(BONUS_EFFECTS);
    }

    /**
     * Read-only at the map level only; the inner lists are the same ArrayLists that the register
     * and add methods fill.
     */
    public static Map<String, List<ResourceKey<DamageType>>> getAllResistances() {
        return Collections.unmodifiableMap(RESISTANCE_TYPES);
    }

    public static Map<String, List<ResourceKey<DamageType>>> getAllVulnerabilities() {
        return Collections.unmodifiableMap(VULNERABILITY_TYPES);
    }

    /**
     * Pairs a key with its condition. The predicate takes the source entity first and the target
     * second, as the bleed condition reads only the target's health.
     */
    public static class BonusEffect {
        public final String key;
        public final BiPredicate<LivingEntity, LivingEntity> condition;
        
        public BonusEffect(String key, BiPredicate<LivingEntity, LivingEntity> condition) {
            this.key = key;
            this.condition = condition;
        }
    }
}
