package net.tallanor.dots.api;

import java.util.Optional;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.helpers.GuaranteedDropHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.EntityRankClassRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Public API to wire addon mobs into the rank/creature-class registry and
 * the guaranteed-drop helpers.
 *
 * Example:
 * <pre>
 *   @SubscribeEvent
 *   public void onRegistration(AddonRegistrationEvent event) {
 *       NightmareAPI.registerEntityRankClass(MY_SPECTER_TYPE,
 *               CorruptionRank.B, CreatureClass.SPECTRE);
 *   }
 * </pre>
 */
public final class NightmareAPI {

    /**
     * Static-only facade over EntityRankClassRegistry and GuaranteedDropHelper.
     */
    private NightmareAPI() {}

    // ----- Entity registry -----

    /**
     * Register a mob type's corruption rank + creature class.
     */
    public static void registerEntityRankClass(EntityType<?> type, CorruptionRank rank, CreatureClass creatureClass) {
        // Rank and class are kept per EntityType, so they apply to every mob of that type.
        EntityRankClassRegistry.register(type, rank, creatureClass);
    }

    /** Convenience overload for callers that only have the vanilla registry ResourceLocation. */
    public static void registerEntityRankClass(ResourceLocation typeId, CorruptionRank rank, CreatureClass creatureClass) {
        // Same registration keyed by registry id instead of the EntityType object.
        EntityRankClassRegistry.register(typeId, rank, creatureClass);
    }

    /**
     * Returns an Optional rather than null.
     */
    public static Optional<EntityRankClassRegistry.Entry> getEntityRankClass(EntityType<?> type) {
        return EntityRankClassRegistry.get(type);
    }

    // ----- Loot injection -----

    /**
     * Guarantee a memory of the given type for this mob.
     */
    public static void guaranteeMemory(Mob mob, MemoryType type) {
        // The guarantee overloads act on one Mob instance, not on its type. They must be applied
        // to each mob that should drop. The three forms pick the memory by type, by id, or by a
        // full spec.
        GuaranteedDropHelper.guaranteeMemory(mob, type);
    }

    /**
     * Guarantee a specific memory id for this mob.
     */
    public static void guaranteeMemory(Mob mob, String memoryId) {
        GuaranteedDropHelper.guaranteeMemory(mob, memoryId);
    }

    /** Full-control variant using an explicit memory spec. */
    public static void guaranteeMemory(Mob mob, GuaranteedDropHelper.MemorySpec spec) {
        GuaranteedDropHelper.guaranteeMemory(mob, spec);
    }

    /**
     * Make this mob guarantee an Echo drop.
     */
    public static void guaranteeEcho(Mob mob) {
        // Per-mob, like guaranteeMemory.
        GuaranteedDropHelper.guaranteeEcho(mob);
    }

    /** True if this entity is registered to guarantee an Echo drop. */
    public static boolean hasGuaranteedEcho(LivingEntity entity) {
        // Accepts any LivingEntity, though only a Mob can be marked through guaranteeEcho.
        return GuaranteedDropHelper.hasGuaranteedEcho(entity);
    }
}
