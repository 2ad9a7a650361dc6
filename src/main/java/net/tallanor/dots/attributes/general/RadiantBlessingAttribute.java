/*
 * Ties a server player's wellbeing to light at their position. In bright light, apply heals half a
 * heart on ticks that are multiples of 50. In darkness it refreshes a brief Weakness effect, and
 * light levels from 5 to 11 have no effect.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class RadiantBlessingAttribute extends AbstractAttribute {

    private static final String ID = "radiant_blessing";
    private static final String NAME = "Radiant Blessing";
    private static final String DESCRIPTION = "Light nourishes you like nothing else can - but the dark " +
            "presses back all the harder for it.";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity player) {
        // Only server players are affected, and the parameter is renamed user for the rest of the
        // method.
        if (!(player instanceof ServerPlayer user)) return;

        Level world = user.level();
        // containing rounds the player's double coordinates down to the block the player stands
        // in.
        BlockPos userPos = BlockPos.containing(user.getX(), user.getY(), user.getZ());
        // Raw brightness is the higher of block light and sky light, with sky light reduced by the
        // current sky darkening. It is in the range 0 to 15.
        int lightLevel = world.getMaxLocalRawBrightness(userPos);

        // Light 12 or above counts as bright.
        if (lightLevel >= 12) {
            // Healing happens only when apply runs on a tick where tickCount is a multiple of 50.
            // At every tick that is 1.0 health every 2.5 seconds.
            if (user.tickCount % 50 == 0) {
                user.heal(1.0F);
            }
        } else if (lightLevel <= 4) {
            user.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 5, 0, true, false, false));
        }
    }
}
