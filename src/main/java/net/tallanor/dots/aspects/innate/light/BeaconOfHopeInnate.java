package net.tallanor.dots.aspects.innate.light;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Beacon of Hope — the core's life radiates outward. Periodically extends a
 * brief Regeneration I to other nearby players.
 */
public class BeaconOfHopeInnate extends InnateAbilityDefinition {

    public BeaconOfHopeInnate() {
        super("beacon_of_hope", "[Beacon of Hope]");
    }

    @Override
    public String getDescription() {
        return "Your presence heals more than just yourself - nearby allies share in a slow Regeneration.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 240 != 0) return;

        // The box is inflated by six on every axis, so the reach is a box, not a sphere.
        for (Player ally : player.level().getEntitiesOfClass(Player.class,
                player.getBoundingBox().inflate(6.0), p -> p != player)) {
            ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0));
        }
    }
}
