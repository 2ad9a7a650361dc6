package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Witch: the vanilla witch, with its attributes and no AI of its own. */
public class Witch extends Monster implements RangedAttackMob {
    public Witch(EntityType<? extends Witch> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    // The game's goals call this to shoot; the stand-in runs no mob AI, so nothing does.
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
    }
}
