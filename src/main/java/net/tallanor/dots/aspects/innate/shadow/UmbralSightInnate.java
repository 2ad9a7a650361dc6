/*
 * Innate ability that grants Night Vision on the server every 180 ticks while the player's soul
 * core holds essence. Each grant lasts 400 ticks.
 */
package net.tallanor.dots.aspects.innate.shadow;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class UmbralSightInnate extends InnateAbilityDefinition {

    public UmbralSightInnate() {
        super("umbral_sight", "[Umbral Sight]");
    }

    @Override
    public String getDescription() {
        return "Your eyes never truly need light - Night Vision, sustained by a living soul core.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        // Passes only when tickCount is a multiple of 180. If tick runs every game tick, each
        // 400-tick grant overlaps the next check by 220 ticks, so sight stays on until essence
        // hits zero.
        if (player.tickCount % 180 != 0) return;

        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Sight is only sustained while the core holds any essence.
        if (soul.getSoulEssence() > 0) {
            // The two false flags make the effect non-ambient and hide its particles.
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false));
        }
    }
}
