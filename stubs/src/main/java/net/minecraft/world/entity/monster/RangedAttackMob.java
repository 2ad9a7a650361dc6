package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's RangedAttackMob: a mob that attacks from a distance. */
public interface RangedAttackMob {
    void performRangedAttack(LivingEntity target, float velocity);
}
