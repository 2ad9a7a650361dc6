/*
 * A strike on a living mob whose current health is below the attacker's records an expiry game
 * time in the player's scratch tag. On every server tick until that time passes, tick refreshes
 * Speed I. The two methods share state only through that tag.
 */
package net.tallanor.dots.aspects.innate.dragon;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Predator's Focus — striking a living mob with less health than you opens a
 * focus window, during which you are kept at Speed I. Persistent via a
 * ScratchDataComponent timestamp.
 */
public class PredatorsFocusInnate extends InnateAbilityDefinition {

    private static final int FOCUS_DURATION_TICKS = 100;
    private static final int SPEED_TICKS = 120;
    private static final String FOCUS_EXPIRY_TAG = "shadow_slave:predators_focus_expiry";

    public PredatorsFocusInnate() {
        super("predators_focus", "[Predator's Focus]");
    }

    @Override
    public String getDescription() {
        return "A predator's eye sharpens once prey is bleeding - striking a weaker creature quickens your step.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;

        ScratchDataComponent scratch = player.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag data = scratch.getTag();
        // A missing key reads as 0, so with no recorded strike any positive game time returns
        // here. With an expiry of 1000, the boost is refreshed through time 1000 and stops at
        // 1001.
        if (player.level().getGameTime() > data.getLong(FOCUS_EXPIRY_TAG)) return;

        // Speed lasts 120 ticks, longer than the 100-tick window, so the last refresh keeps the
        // player fast for up to 120 ticks after expiry.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, SPEED_TICKS, 0));
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target) {
        if (attacker.level().isClientSide) return;
        if (!(target instanceof Mob) || !target.isAlive()) return;

        if (target.getHealth() >= attacker.getHealth()) return; // not a weaker prey
        ScratchDataComponent scratch = attacker.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag data = scratch.getTag();
        // Each qualifying strike overwrites the expiry, so the window restarts at 100 ticks from
        // now rather than adding to what is left.
        data.putLong(FOCUS_EXPIRY_TAG, attacker.level().getGameTime() + FOCUS_DURATION_TICKS);
    }
}
