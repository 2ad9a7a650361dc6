package net.tallanor.dots.aspects.innate.dragon;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.player.Player;

/**
 * Draconic Vigor — a deep well of essence knits the dragon's flesh. While the
 * core is largely intact, passively regenerate health slowly. Reads
 * {@link SoulCoreComponent} (>60% essence).
 */
public class DraconicVigorInnate extends InnateAbilityDefinition {

    public DraconicVigorInnate() {
        super("draconic_vigor", "[Draconic Vigor]");
    }

    @Override
    public String getDescription() {
        return "A strong soul core knits flesh faster - slow bonus healing while your essence runs high.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 100 != 0) return;
        // At full health the soul data is never read.
        if (player.getHealth() >= player.getMaxHealth()) return;

        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The max > 0 check keeps the ratio from dividing by zero. 70/100 = 0.7 heals; exactly
        // 60/100 does not.
        if (soul.getMaxSoulEssence() > 0
                && soul.getSoulEssence() / soul.getMaxSoulEssence() > 0.6) {
            player.heal(0.5f);
        }
    }
}
