/*
 * Server-side innate ability that counts consecutive ticks the player spends in low light and
 * grants Speed after each 200 of them. The count is kept in the per-player scratch tag, so it
 * lasts between calls and any light resets it.
 */
package net.tallanor.dots.aspects.innate.shadow;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class VeiledStepInnate extends InnateAbilityDefinition {

    public VeiledStepInnate() {
        super("veiled_step", "[Veiled Step]");
    }

    @Override
    public String getDescription() {
        return "Time spent in darkness sharpens your step - lingering in the dark rewards you with a burst of Speed.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;

        // The counter lives in the shared scratch tag under a namespaced key, so other abilities
        // using the same tag must not reuse that key.
        CompoundTag data = player.getData(PlayerDataAttachments.SCRATCH).getTag();
        BlockPos pos = BlockPos.containing(player.getX(), player.getY(), player.getZ());

        // A light level of 7 or more counts as lit and zeroes the streak. So leaving the dark for
        // even one call restarts the count.
        if (player.level().getMaxLocalRawBrightness(pos) >= 7) {
            data.putInt("dots:veiled_step_dark_tick", 0);
            return;
        }

        // Reading a missing key yields 0, so the first dark call stores 1. The 200th stores 200
        // and grants Speed II (amplifier 1) for 100 ticks. The next grant comes at 400, and so on.
        int darkTick = data.getInt("dots:veiled_step_dark_tick") + 1;
        data.putInt("dots:veiled_step_dark_tick", darkTick);

        // Every 10 seconds spent in the dark.
        if (darkTick % 200 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1));
        }
    }
}
