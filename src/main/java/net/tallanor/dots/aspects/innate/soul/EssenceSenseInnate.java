/*
 * Innate that, every 100 ticks on the server, makes each living entity near the player glow for
 * 120 ticks.
 */
package net.tallanor.dots.aspects.innate.soul;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EssenceSenseInnate extends InnateAbilityDefinition {

    /**
     * This many blocks are added to each side of the player's bounding box to find targets. The
     * search is a box, so its corners reach past 16 blocks.
     */
    private static final double SENSE_RADIUS = 16.0;

    public EssenceSenseInnate() {
        super("essence_sense", "[Essence Sense]");
    }

    @Override
    public String getDescription() {
        return "You feel the essence of every living soul nearby - creatures around you are outlined even through walls.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 100 != 0) return;

        for (LivingEntity living : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(SENSE_RADIUS), e -> e != player && e.isAlive())) {
            living.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0, false, false));
        }
    }
}
