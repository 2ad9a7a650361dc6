package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Drowned: the vanilla drowned, a zombie with a ranged attack and no AI of its own. */
public class Drowned extends Zombie implements RangedAttackMob {
    public Drowned(EntityType<? extends Drowned> entityType, Level level) {
        super(entityType, level);
    }

    // The game's goals call this to shoot; the stand-in runs no mob AI, so nothing does.
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
    }
}
