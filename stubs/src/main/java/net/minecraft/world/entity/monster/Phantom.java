package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Phantom: the vanilla phantom, a flying mob with no AI of its own. */
public class Phantom extends FlyingMob implements Enemy {
    public Phantom(EntityType<? extends Phantom> entityType, Level level) {
        super(entityType, level);
    }
}
