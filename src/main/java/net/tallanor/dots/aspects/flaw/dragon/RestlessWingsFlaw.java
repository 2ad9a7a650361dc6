/*
 * Slows a player who stays on the ground too long. A counter in the player's scratch tag rises by
 * one on each server tick spent on the ground and resets to zero on any tick off the ground.
 */
package net.tallanor.dots.aspects.flaw.dragon;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class RestlessWingsFlaw extends FlawDefinition {

    private static final int GROUNDED_LIMIT_TICKS = 200;
    private static final int SLOWNESS_TICKS = 60;
    private static final String GROUNDED_TICKS_TAG = "shadow_slave:grounded_ticks";

    public RestlessWingsFlaw() {
        super("restless_wings", "[Restless Wings]");
    }

    @Override
    public String getDescription() {
        return "Folded wings ache to be spread - staying grounded too long grows genuinely uncomfortable.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        CompoundTag data = player.getData(PlayerDataAttachments.SCRATCH).getTag();

        if (!player.onGround()) {
            data.putInt(GROUNDED_TICKS_TAG, 0);
            return;
        }

        int groundedTicks = data.getInt(GROUNDED_TICKS_TAG) + 1;
        data.putInt(GROUNDED_TICKS_TAG, groundedTicks);

        if (groundedTicks >= GROUNDED_LIMIT_TICKS) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOWNESS_TICKS, 0));
        }
    }
}
