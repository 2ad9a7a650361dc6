package net.tallanor.dots.aspects.innate.light;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Sunlit Step — the sun lightens the stride. Keeps Speed I while the player
 * stands under the open sky during the day.
 */
public class SunlitStepInnate extends InnateAbilityDefinition {

    public SunlitStepInnate() {
        super("sunlit_step", "[Sunlit Step]");
    }

    @Override
    public String getDescription() {
        return "The sun lightens your stride - Speed while you walk under the open daylight sky.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        // Checking only every 40th tick works because the 60-tick Speed outlasts the gap by 20, so
        // it stays on while the conditions hold and runs out within 60 ticks after they fail.
        if (player.tickCount % 40 != 0) return;

        // The sky test uses the block at eye height, not at the feet.
        BlockPos pos = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        if (DreamRealmTimeHelper.isDay(player) && player.level().canSeeSky(pos)) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0));
        }
    }
}
