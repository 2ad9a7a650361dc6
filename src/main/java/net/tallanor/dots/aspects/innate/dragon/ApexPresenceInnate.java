package net.tallanor.dots.aspects.innate.dragon;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Apex Presence — when several threats crowd you at once, your core answers.
 * Counts nearby living mobs; if three or more are within range, grant
 * Strength I.
 */
public class ApexPresenceInnate extends InnateAbilityDefinition {

    private static final int SURROUND_THRESHOLD = 3;

    public ApexPresenceInnate() {
        super("apex_presence", "[Apex Presence]");
    }

    @Override
    public String getDescription() {
        return "Surrounded by threats, your presence surges - Strength when outnumbered.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 100 != 0) return;

        // inflate(6.0) widens the box by 6 blocks on every side of the player.
        long nearbyHostiles = player.level().getEntitiesOfClass(Mob.class,
                        player.getBoundingBox().inflate(6.0),
                        LivingEntity::isAlive)
                .size();
        if (nearbyHostiles >= SURROUND_THRESHOLD) {
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 0));
        }
    }
}
