/*
 * Registers a single-mode skill node whose behavior teleports the user along their look direction.
 * The ray starts at half eye height above the feet, runs 8 blocks, and stops only at solid block
 * colliders, passing through fluids. The landing point is pulled back slightly from any hit and
 * then lowered by the same half eye height, so the user's mid-body ends up on the ray. Sounds and
 * particles mark both the departure and arrival spots, and the user gets one second of
 * invisibility without particles.
 */
package net.tallanor.dots.skills.content.shadow;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shadow Step — short-range raycast teleport that grants brief invisibility on arrival.
 */
public final class ShadowStepAbility {

    private ShadowStepAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // The mode and the node share the id "shadow_step"; the mode has a 60-tick (3 s) cooldown.
        SkillMode step = SkillMode.builder("shadow_step", "shadow_step", new ShadowStepBehavior())
                .cost(20F)
                .cooldown(60)
                .masteryGain(2.0F)
                .build();
        registrar.accept(SkillNode.builder("shadow_step", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_step"))
                .layout(240, 90)
                .mode(step)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Raycasts along the user's look direction. Teleports to just before the first block hit,
     * or to the end of the ray ({@value #DISTANCE} blocks) if nothing is hit, and gives
     * Invisibility for 1 s.
     */
    private static final class ShadowStepBehavior implements SkillBehavior {

        private static final double DISTANCE = 8.0;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            Vec3 look = user.getLookAngle();
            // Casting from mid-body instead of the eyes lowers the ray. The same offset is undone
            // at the teleport, so the ray traces the path of the user's mid-point.
            Vec3 start = user.position().add(0, user.getEyeHeight() * 0.5, 0);
            Vec3 end = start.add(look.scale(DISTANCE));

            // COLLIDER stops the ray only at blocks that have a collision shape, and Fluid.NONE
            // lets it pass through water and lava.
            BlockHitResult hit = user.level().clip(new ClipContext(
                    start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user));

            Vec3 dest;
            if (hit.getType() == HitResult.Type.MISS) {
                dest = end;
            } else {
                // Backing off 0.3 blocks along the look keeps the destination in front of the
                // struck face rather than on it. Example: a wall 5 blocks ahead gives a hit at
                // distance 5 and a destination 4.7 blocks out.
                dest = hit.getLocation().subtract(look.scale(0.3));
            }

            // Captured before the teleport, because afterwards blockPosition and getX refer to the
            // arrival point, which the second sound and particle burst use.
            Vec3 departure = user.position();
            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.SMOKE,
                    departure.x, departure.y + 1.0, departure.z,
                    15, 0.3, 0.5, 0.3, 0.02);

            user.teleportTo(dest.x, dest.y - user.getEyeHeight() * 0.5, dest.z);
            // 20 ticks is 1 s; the false flags make the effect non-ambient and hide its particles.
            user.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 20, 0, false, false));

            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.2F);
            serverLevel.sendParticles(ParticleTypes.PORTAL,
                    user.getX(), user.getY() + 1.0, user.getZ(), 20, 0.3, 0.5, 0.3, 0.1);
            if (user instanceof Player player) {
                player.displayClientMessage(
                        Component.literal("You step through the shadow.")
                                .withStyle(ChatFormatting.DARK_GRAY), true);
            }
        }
    }
}
