package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Illusioner: the vanilla illusioner, with its attributes and no AI of its own. */
public class Illusioner extends Monster implements RangedAttackMob {
    public Illusioner(EntityType<? extends Illusioner> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 18.0)
                .add(Attributes.MAX_HEALTH, 32.0);
    }

    // The game's goals call this to shoot; the stand-in runs no mob AI, so nothing does.
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
    }
}
