/*
 * Lets moving entities collide with virtual collider shapes by adding them to the collision list
 * that Entity#collide builds.
 */
package net.tallanor.dots.core;

import java.util.List;

import net.tallanor.dots.physics.VirtualColliders;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Adds virtual collider shapes to the collision list gathered in {@code Entity#collide}.
 */
@Mixin(Entity.class)
public abstract class EntityVirtualCollisionMixin {

    /**
     * ordinal 0 targets the first List<VoxelShape> local stored in collide; the list returned here
     * replaces it, so gather must return the original shapes as well as the added ones.
     */
    @ModifyVariable(method = "collide", at = @At("STORE"), ordinal = 0)
    private List<VoxelShape> dots$addVirtualColliders(List<VoxelShape> list, Vec3 movement) {
        Entity me = (Entity) (Object) this;
        // The box is swept along the movement, so colliders the entity would pass through this
        // tick are found, not only those touching its current box.
        AABB queryBox = me.getBoundingBox().expandTowards(movement);
        return VirtualColliders.gather(me.level(), me, queryBox, list);
    }
}
