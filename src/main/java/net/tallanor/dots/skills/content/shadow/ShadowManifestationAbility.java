package net.tallanor.dots.skills.content.shadow;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Four shadow manifestation techniques.
 * <ul>
 *   <li>Shadow Sword — conjures a shadow sword item for the user.</li>
 *   <li>Shadow Wall — raises a solid shadow-block wall in front of the user for
 *       a few seconds, then despawns it.</li>
 *   <li>Shadow Chain — binds the targeted entity, slowing and weakening it.</li>
 *   <li>Grasp — rips the targeted entity toward the user and deals soul damage.</li>
 * </ul>
 */
public final class ShadowManifestationAbility {

    private static final String MANIFESTATION_UUID_KEY = "ShadowManifestationUUID";

    private ShadowManifestationAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode sword = SkillMode.builder(
                "shadow_manifestation.sword", "shadow_manifestation", new ShadowSwordBehavior())
                .cost(15F)
                .cooldown(20)
                .masteryGain(1.5F)
                .build();
        SkillMode wall = SkillMode.builder(
                "shadow_manifestation.wall", "shadow_manifestation", new ShadowWallBehavior())
                .cost(30F)
                .cooldown(140)
                .masteryGain(1.5F)
                .build();
        SkillMode chain = SkillMode.builder(
                "shadow_manifestation.chain", "shadow_manifestation", new ShadowChainBehavior())
                .cost(25F)
                .cooldown(100)
                .masteryGain(1.5F)
                .build();
        SkillMode grasp = SkillMode.builder(
                "shadow_manifestation.grasp", "shadow_manifestation", new GraspBehavior())
                .cost(20F)
                .cooldown(120)
                .masteryGain(1.5F)
                .build();

        registrar.accept(SkillNode.builder("shadow_manifestation", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_manifestation"))
                .layout(300, 90)
                .mode(sword)
                .mode(wall)
                .mode(chain)
                .mode(grasp)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "dots", "textures/gui/skills/" + name + ".png");
    }

    // ========== ShadowSwordBehavior ==========

    /**
     * Conjures a shadow sword as a real item.
     * The sword is placed in the user's main hand if it is empty, otherwise in
     * their inventory, or dropped if the inventory is full.  It is not removed
     * automatically — the player must drop or stow it manually.
     */
    private static final class ShadowSwordBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // The ability only runs on the server, where it can create items and send particles to
            // clients.
            if (!(user.level() instanceof ServerLevel serverLevel)) return;
            // Only players can carry the sword, so other casters do nothing, and nothing is sent
            // when the sword is refused.
            if (!(user instanceof Player player)) return;

            // If the player already has a shadow sword, refuse to spawn another.
            if (hasShadowSword(player)) {
                player.displayClientMessage(
                        Component.literal("You already carry a blade of shadow.")
                                .withStyle(ChatFormatting.GRAY), true);
                return;
            }

            ItemStack sword = new ItemStack(DawnItemRegistry.SHADOW_SWORD.get());

            ItemStack mainHand = player.getMainHandItem();
            // An empty main hand takes the sword directly. Otherwise the current item stays where
            // it is, and the sword goes to the inventory or, if that is full, to the ground.
            if (mainHand.isEmpty()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, sword);
            } else {
                if (!player.getInventory().add(sword)) {
                    player.drop(sword, false);
                }
            }

            // A null player argument broadcasts the sound to everyone nearby, including the
            // caster.
            player.level().playSound(null, player.blockPosition(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.6F);
            serverLevel.sendParticles(ParticleTypes.SOUL,
                    player.getX(), player.getY() + 1.0, player.getZ(), 12, 0.3, 0.4, 0.3, 0.02);
            player.displayClientMessage(
                    Component.literal("A blade of solid shadow forms in your hand.")
                            .withStyle(ChatFormatting.DARK_GRAY), true);
        }

        /** Returns {@code true} if the player is already carrying a shadow sword. */
        private boolean hasShadowSword(Player player) {
            // Scans the main inventory list, which includes the hotbar and so the selected
            // main-hand slot, plus the offhand. Armour slots are not searched.
            Item shadowSword = DawnItemRegistry.SHADOW_SWORD.get();
            // Check all inventory slots.
            for (ItemStack stack : player.getInventory().items) {
                if (stack.is(shadowSword)) return true;
            }
            // Check offhand.
            return player.getOffhandItem().is(shadowSword);
        }
    }

    // ========== ShadowWallBehavior ==========

    /**
     * Creates a solid wall of {@link DawnBlockRegistry#SHADOW_BLOCK} shadow blocks
     * in front of the user.  The wall is 5 wide × 5 tall and is placed at a fixed
     * distance ({@value #DISTANCE} blocks) directly in front of the player.
     *
     * <p>All placed positions are stored in the scratch data under
     * {@value #WALL_POSITIONS_KEY}.  After {@value #DURATION_TICKS} ticks the
     * {@link #tick} method clears those blocks back to air.
     *
     * <p>If the user re-activates the ability while a previous wall is still live,
     * the old wall is despawned first.
     */
    private static final class ShadowWallBehavior implements SkillBehavior {

        private static final int WIDTH = 5;
        private static final int HEIGHT = 5;
        /** How many blocks in front of the player the wall centre line is placed. */
        private static final int DISTANCE = 2;
        /** Ticks (20 = 1 s) before the wall blocks are cleared. */
        private static final int DURATION_TICKS = 200;

        private static final String WALL_POSITIONS_KEY = "ShadowWallPositions";
        private static final String WALL_EXPIRY_KEY = "ShadowWallExpiry";

        @Override
        public void activate(LivingEntity user) {
            // Blocks must be placed on the server so that flag 3 updates neighbours and sends the
            // change to clients.
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            // Despawn any existing wall before spawning a new one.
            ScratchDataComponent scratch = user.getData(PlayerDataAttachments.SCRATCH.get());
            // This has to run before the new wall is placed. The new wall overwrites the stored
            // position list, so any old blocks not removed here would never be cleared.
            despawnWall(serverLevel, scratch.getTag());

            // This direction is always horizontal, so the wall stands upright even when the caster
            // looks up or down.
            Direction facing = user.getDirection();
            // The "right" axis is perpendicular to the facing direction in the horizontal plane.
            Direction rightOf = facing.getClockWise();

            // The wall is centred two blocks ahead at foot level and rises from there.
            BlockPos origin = user.blockPosition().relative(facing, DISTANCE);
            long[] positions = new long[WIDTH * HEIGHT];
            int count = 0;

            // half is 2, so w runs from -2 to 2 and h from 0 to 4, giving at most 25 blocks. For
            // example, facing north puts the columns from 2 west to 2 east of origin.
            int half = WIDTH / 2;
            for (int w = -half; w <= half; w++) {
                for (int h = 0; h < HEIGHT; h++) {
                    BlockPos pos = origin.relative(rightOf, w).above(h);
                    // Only air is replaced, so existing terrain is never overwritten or later
                    // deleted. count can be anywhere from 0 to 25.
                    if (serverLevel.getBlockState(pos).isAir()) {
                        serverLevel.setBlock(pos, DawnBlockRegistry.SHADOW_BLOCK.get().defaultBlockState(), 3);
                        positions[count++] = pos.asLong();
                    }
                }
            }

            // Persist the placed positions so we can clean them up on expiry.
            CompoundTag tag = scratch.getTag();
            // The array is trimmed to the blocks actually placed, so despawning touches only
            // shadow blocks this cast created. An empty array is still stored with an expiry, and
            // the tick handler clears it.
            tag.putLongArray(WALL_POSITIONS_KEY, count == positions.length
                    ? positions : Arrays.copyOf(positions, count));
            // The expiry is an absolute game time. For example, a cast at tick 5000 expires at
            // 5200, which is 10 seconds later.
            tag.putLong(WALL_EXPIRY_KEY, serverLevel.getGameTime() + DURATION_TICKS);

            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.SHULKER_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.7F);
            for (int i = 0; i < count; i++) {
                BlockPos p = BlockPos.of(positions[i]);
                serverLevel.sendParticles(ParticleTypes.SMOKE,
                        p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                        3, 0.2, 0.2, 0.2, 0.01);
            }
            if (user instanceof Player p) {
                p.displayClientMessage(
                        Component.literal("A wall of solid shadow rises before you.")
                                .withStyle(ChatFormatting.DARK_GRAY), true);
            }
        }

        /**
         * Checks whether the wall has expired and clears the blocks if so.
         * Only fires if a wall is currently active.
         */
        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;
            ScratchDataComponent scratch = user.getData(PlayerDataAttachments.SCRATCH.get());
            CompoundTag tag = scratch.getTag();
            if (!tag.contains(WALL_EXPIRY_KEY)) return;
            // The check uses >= so the wall clears on the first tick at or after expiry, even if a
            // tick was skipped.
            if (serverLevel.getGameTime() >= tag.getLong(WALL_EXPIRY_KEY)) {
                despawnWall(serverLevel, tag);
            }
        }

        private void despawnWall(ServerLevel serverLevel, CompoundTag tag) {
            if (!tag.contains(WALL_POSITIONS_KEY)) return;
            long[] positions = tag.getLongArray(WALL_POSITIONS_KEY);
            for (long raw : positions) {
                BlockPos pos = BlockPos.of(raw);
                // Only remove if it's still a shadow block (player may have broken it).
                if (serverLevel.getBlockState(pos).is(DawnBlockRegistry.SHADOW_BLOCK.get())) {
                    serverLevel.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
            // Both keys are removed together. After that, tick returns early and a later despawn
            // does nothing.
            tag.remove(WALL_POSITIONS_KEY);
            tag.remove(WALL_EXPIRY_KEY);
        }
    }

    // ========== ShadowChainBehavior ==========

    /**
     * Binds the entity the user is looking at.  The target is slowed
     * (Slowness amplifier 9) and weakened (Weakness amplifier 1) for
     * {@value #DURATION_TICKS} ticks (5 s).
     *
     * <p>Target selection: AABB expand-towards clip with a 0.3 inflation,
     * closest hit wins.
     */
    private static final class ShadowChainBehavior implements SkillBehavior {

        private static final double REACH = 12.0;
        /** 5 seconds in ticks. */
        private static final int DURATION_TICKS = 100;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // Amplifier 9 is Slowness X and amplifier 1 is Weakness II, each lasting 100 ticks.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    DURATION_TICKS, 9));
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                    DURATION_TICKS, 1));

            user.level().playSound(null, target.blockPosition(),
                    SoundEvents.VEX_CHARGE, SoundSource.PLAYERS, 1.0F, 0.6F);
            serverLevel.sendParticles(ParticleTypes.SOUL,
                    target.getX(), target.getY() + 0.5, target.getZ(),
                    15, 0.3, 0.4, 0.3, 0.02);
            if (user instanceof Player p) {
                p.displayClientMessage(
                        Component.literal("Chains of shadow erupt from the ground, binding your target.")
                                .withStyle(ChatFormatting.DARK_GRAY), true);
            }
        }

        /**
         * Returns the {@link LivingEntity} whose bounding box is hit by a ray
         * cast along the user's look direction, or {@code null} if none.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            // This is a two-stage search. A coarse box collects candidates, then an exact ray test
            // against each box picks the target.
            Vec3 eyePos = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            Vec3 reach = eyePos.add(look.scale(maxDistance));

            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            // The caster's box is swept along the full reach and grown by 1, so entities whose
            // boxes only stick into the ray's path are still collected.
            for (LivingEntity candidate : user.level().getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                    e -> e != user && e.isAlive())) {

                // Growing each box by 0.3 makes aiming forgiving. The ray only needs to pass
                // within 0.3 blocks of the entity.
                Optional<Vec3> hit = candidate.getBoundingBox()
                        .inflate(0.3)
                        .clip(eyePos, reach);
                if (hit.isPresent()) {
                    double distSq = eyePos.distanceToSqr(hit.get());
                    // The nearest hit point wins, so an entity standing behind another in the line
                    // of sight is never chosen.
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        best = candidate;
                    }
                }
            }
            return best;
        }
    }

    // ========== GraspBehavior ==========

    /**
     * Rips the entity the user is looking at toward them, dealing
     * {@link #DAMAGE} points of soul damage.  A horizontal pull vector is
     * applied to the entity's {@link LivingEntity#setDeltaMovement} and
     * {@link LivingEntity#hurtMarked} is set so the motion packet is sent to
     * all clients.
     *
     * <p>Target selection uses the same search as {@link ShadowChainBehavior}.
     */
    private static final class GraspBehavior implements SkillBehavior {

        private static final double REACH = 10.0;
        private static final float DAMAGE = 4.0F;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            // Grasp uses a reach of 10 blocks, shorter than Chain's 12.
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            // Horizontal pull vector: from target toward user, projected onto XZ.
            Vec3 pull = user.position().subtract(target.position()).normalize().scale(1.4);
            // The fixed upward 0.2 lifts the target slightly off the ground so the pull is not
            // lost to ground friction.
            target.setDeltaMovement(pull.x, 0.2, pull.z);
            // Without this flag, the server changes velocity but clients never see the target
            // being yanked.
            target.hurtMarked = true;
            target.hurt(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);

            serverLevel.playSound(null, target.blockPosition(),
                    SoundEvents.PHANTOM_BITE, SoundSource.PLAYERS, 1.0F, 0.8F);
            serverLevel.sendParticles(ParticleTypes.SOUL,
                    target.getX(), target.getY() + 0.5, target.getZ(),
                    15, 0.3, 0.4, 0.3, 0.03);
        }

        /**
         * Returns the {@link LivingEntity} whose bounding box is hit by a ray
         * cast along the user's look direction, or {@code null} if none.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            Vec3 reach = eyePos.add(look.scale(maxDistance));

            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            for (LivingEntity candidate : user.level().getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                    e -> e != user && e.isAlive())) {

                Optional<Vec3> hit = candidate.getBoundingBox()
                        .inflate(0.3)
                        .clip(eyePos, reach);
                if (hit.isPresent()) {
                    double distSq = eyePos.distanceToSqr(hit.get());
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        best = candidate;
                    }
                }
            }
            return best;
        }
    }
}
