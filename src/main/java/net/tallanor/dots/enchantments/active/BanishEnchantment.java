/*
 * Moves the living Mob that the user is looking at into the Dream Realm level. activate runs only
 * on the server. findLookTarget casts a ray REACH blocks long from the user's eyes and keeps the
 * nearest Mob whose padded box the ray crosses. A landing spot is then picked in the Dream Realm
 * around the target's current block position, and the mob is moved there with its facing kept. A
 * server player gets an action-bar message when no target is found and after a successful banish.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Banish. Looks at a being and draws it into the Dream Realm.
 * **/

public class BanishEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Banish]";
    private static final String ID = "banish";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    private static final float ESSENCE_COST = 40f;
    /**
     * Length of the look ray in blocks, measured from the eye position.
     */
    private static final double REACH = 12.0;
    /**
     * Passed as the radius around the target's own coordinates when picking a landing spot in the
     * other level.
     */
    private static final int LANDING_RADIUS = 500;

    @Override public String getID() { return ID; }

    @Override public String getName() { return NAME; }

    @Override public String getDescription() { return "Tears the being you look upon from this world and casts it into the Dream Realm."; }

    @Override public EnchantmentType getType() { return TYPE; }

    @Override public float getSoulEssenceCost() { return ESSENCE_COST; }

    /**
     * 200 ticks is ten seconds at the standard 20 ticks per second.
     */
    @Override public int getCooldownTicks() { return 200; }

    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.CHARM, MemoryType.TOOL, MemoryType.WEAPON);
    }

    /**
     * Always allowed, because the target checks happen inside activate, which ends quietly or with
     * a message.
     */
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Client-side calls stop here, so the lookup, the teleport and the messages only run on
        // the server.
        if (!(user.level() instanceof ServerLevel currentLevel)) return;

        Mob target = findLookTarget(user, REACH);

        if (target == null) {

            if (user instanceof ServerPlayer player) {
                player.displayClientMessage(Component.literal("There is nothing to banish.")
                        .withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }

        // The level is looked up by key on every use.
        ServerLevel dreamRealm = currentLevel.getServer()
                .getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);

        // A null level ends the activation without a message, and nothing has changed yet.
        if (dreamRealm == null) { return; }

        // The target's present coordinates serve as the centre in the Dream Realm.
        BlockPos landing = MiscHelper.getRandomSurfacePos(
                dreamRealm, target.blockPosition(), LANDING_RADIUS);

        // Name and rotation are read before the teleport, so the message and the new facing
        // reflect the mob as it was.
        String targetName = target.getName().getString();
        float yRot = target.getYRot();

        float xRot = target.getXRot();

        // Adding 0.5 to X and Z centres the mob on the landing block, and Y stays at the block's
        // bottom face.
        MiscHelper.teleportWithoutPortalSearch(target, dreamRealm, landing.getX() + 0.5,
                landing.getY(), landing.getZ() + 0.5, yRot, xRot);

        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal(targetName + " is torn from this world.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
        }
    }

    /** Looks for the closest Mob the user is looking at within the given distance. **/
    private static Mob findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eyePos = user.getEyePosition();
        Vec3 look   = user.getLookAngle();
        // End point of the ray: eyes at (0, 65, 0) looking along +X give (12, 65, 0) for a
        // distance of 12.
        Vec3 reach  = eyePos.add(look.scale(maxDistance));

        Mob best = null;
        double bestDistSq = Double.MAX_VALUE;

        // The box is the user's box stretched along the whole ray and padded by 1, so it holds
        // every mob the ray could touch; the user and dead mobs are filtered out.
        for (Mob candidate : user.level().getEntitiesOfClass(Mob.class,
                user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                e -> e != user && e.isAlive())) {
            // Padding each box by 0.3 widens the hit area; clip gives the point where the segment
            // enters the box, or empty on a miss.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, reach);
            if (hit.isPresent()) {
                // Squared distance is enough for ranking, and the strict less-than keeps the
                // earlier candidate on a tie.
                double distSq = eyePos.distanceToSqr(hit.get());
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    best = candidate;
                }
            }
        }
        // Null when no mob's box crosses the ray.
        return best;
    }
}
