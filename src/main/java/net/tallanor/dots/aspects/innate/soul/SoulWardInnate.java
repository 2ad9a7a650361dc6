/*
 * Server-side innate ability that checks every 100 ticks and grants brief Resistance while soul
 * essence is below a tenth of its maximum.
 */
package net.tallanor.dots.aspects.innate.soul;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class SoulWardInnate extends InnateAbilityDefinition {

    public SoulWardInnate() {
        super("soul_ward", "[Soul Ward]");
    }

    @Override
    public String getDescription() {
        return "A core on the verge of failing shields itself as a last resort - brief Resistance when essence is critical.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        // With tick called every game tick, the 60-tick effect ends 40 ticks before the next
        // check. So protection comes in bursts, not continuously.
        if (player.tickCount % 100 != 0) return;

        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Skips cores with a zero or negative maximum, so the ratio below never divides by zero.
        if (soul.getMaxSoulEssence() <= 0) return;

        double ratio = soul.getSoulEssence() / soul.getMaxSoulEssence();
        // Strictly below 10%. With a maximum of 100, essence 9 gives 0.09 and triggers. Essence 10
        // gives exactly 0.1 and does not.
        if (ratio < 0.1D) {
            // 3 seconds of Resistance 1 each time the ward rolls.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0));
        }
    }
}
