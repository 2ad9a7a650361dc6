package net.tallanor.dots.api;

import java.util.List;
import java.util.function.BiConsumer;

import net.tallanor.dots.registry.TransformationRegistry;
import net.tallanor.dots.transformation.TransformationAbility;
import net.tallanor.dots.transformation.TransformationAnimations;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Public API for registering custom transformations from addon mods.
 *
 * Example:
 * <pre>
 *   @SubscribeEvent
 *   public void onRegistration(AddonRegistrationEvent event) {
 *       TransformationAPI.registerAbility(new AuraBurstAbility(), EntityType.ENDER_DRAGON);
 *       TransformationAPI.addFlightCapable(EntityType.ENDER_DRAGON);
 *   }
 * </pre>
 */
public final class TransformationAPI {

    /**
     * Static-only facade over TransformationRegistry and TransformationAnimations.
     */
    private TransformationAPI() {}

    /**
     * Register an ability for one or more entity types.
     */
    public static void registerAbility(TransformationAbility ability, EntityType<?>... types) {
        // One ability for many types; registerAbilities is the inverse shape, one type for many
        // abilities.
        TransformationRegistry.registerAbility(ability, types);
    }

    /** Register multiple abilities for an entity type at once. */
    public static void registerAbilities(EntityType<?> type, TransformationAbility... abilities) {
        TransformationRegistry.registerAbilities(type, abilities);
    }

    /** Get all registered abilities for an entity type. */
    public static List<TransformationAbility> getAbilities(EntityType<?> type) {
        // Lookup is by EntityType.
        return TransformationRegistry.getAbilities(type);
    }

    /** Mark an entity type as flight-capable. */
    public static void addFlightCapable(EntityType<?> type) {
        // Adds straight to the registry's public FLIGHT_CAPABLE collection. The flag is per
        // EntityType, not per entity. The other add methods below behave the same way for their
        // own flags.
        TransformationRegistry.FLIGHT_CAPABLE.add(type);
    }

    /** Mark an entity type as aquatic-breathing. */
    public static void addAquaticBreathing(EntityType<?> type) {
        TransformationRegistry.AQUATIC_BREATHING.add(type);
    }

    /** Mark an entity type as fire immune. */
    public static void addFireImmune(EntityType<?> type) {
        TransformationRegistry.FIRE_IMMUNE.add(type);
    }

    /** Mark an entity type as able to climb walls. */
    public static void addWallClimb(EntityType<?> type) {
        TransformationRegistry.WALL_CLIMB.add(type);
    }

    /**
     * Register a custom model animation handler for a specific entity type.
     * The handler receives the living entity and an integer argument.
     */
    public static void registerCustomAnimationHandler(EntityType<?> type,
            BiConsumer<LivingEntity, Integer> handler) {
        // One handler per EntityType call. The meaning of the Integer argument is defined by
        // TransformationAnimations.
        TransformationAnimations.registerCustomAnimationHandler(type, handler);
    }
}
