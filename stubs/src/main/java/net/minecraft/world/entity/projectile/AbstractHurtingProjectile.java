package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's AbstractHurtingProjectile: a projectile flying straight on, hurting what it hits. */
public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> entityType, Level level) {
        super(entityType, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> entityType, LivingEntity owner, Vec3 movement, Level level) {
        this(entityType, level);
        setOwner(owner);
        moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || isRemoved()) return;
        // Moves at a constant velocity with no drag or acceleration, and simply discards itself on
        // hitting a block, unlike Minecraft, which scales motion by inertia each tick and calls a
        // block-hit handler.
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        AABB swept = getBoundingBox().expandTowards(motion).inflate(1.0);
        for (Entity target : level().getEntitiesOfClass(Entity.class, swept, this::canHitEntity)) {
            if (target.getBoundingBox().inflate(0.3).clip(position(), next).isPresent()) {
                onHitEntity(target);
                discard();
                return;
            }
        }
        if (!level().getBlockState(net.minecraft.core.BlockPos.containing(next.x, next.y, next.z)).isAir()) {
            discard();
            return;
        }
        setPos(next);
        if (tickCount > 1200) discard();
    }

    protected void onHitEntity(Entity target) {
    }
}
