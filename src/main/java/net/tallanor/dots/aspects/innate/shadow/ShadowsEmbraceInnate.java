package net.tallanor.dots.aspects.innate.shadow;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class ShadowsEmbraceInnate extends InnateAbilityDefinition {

    public ShadowsEmbraceInnate() {
        super("shadows_embrace", "[Shadow's Embrace]");
    }

    @Override
    public String getDescription() {
        return "The dark holds you close - while you stand in shadow, blows land softer on you.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 40 != 0) return;

        BlockPos pos = BlockPos.containing(player.getX(), player.getY(), player.getZ());
        // Uses the same shadow rule as Shade Kinship, levels 0 to 6. The 60-tick effect outlasts
        // the 40-tick gap by 20, and it is applied with no ambient flag and no particles.
        if (player.level().getMaxLocalRawBrightness(pos) < 7) {
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, false, false));
        }
    }
}
