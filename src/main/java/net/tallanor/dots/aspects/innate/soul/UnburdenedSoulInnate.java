package net.tallanor.dots.aspects.innate.soul;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class UnburdenedSoulInnate extends InnateAbilityDefinition {

    public UnburdenedSoulInnate() {
        super("unburdened_soul", "[Unburdened Soul]");
    }

    @Override
    public String getDescription() {
        return "A near-empty core weighs less - desperation Speed once essence runs critically low.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 100 != 0) return;

        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Skips cores with a zero or negative maximum, so the ratio below never divides by zero.
        if (soul.getMaxSoulEssence() <= 0) return;

        double ratio = soul.getSoulEssence() / soul.getMaxSoulEssence();
        // Strictly below 20%. With a maximum of 50, essence 9 gives 0.18 and triggers, while
        // essence 10 gives 0.2 and does not. The 120-tick effect outlasts the 100-tick interval,
        // so Speed stays unbroken while essence stays low.
        if (ratio < 0.2D) {
            // A flat desperation burst tied to soul essence: 6 seconds each time the check rolls.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0));
        }
    }
}
