package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Skeleton: the vanilla skeleton, with no AI of its own. */
public class Skeleton extends AbstractSkeleton {
    public Skeleton(EntityType<? extends Skeleton> entityType, Level level) {
        super(entityType, level);
    }
}
