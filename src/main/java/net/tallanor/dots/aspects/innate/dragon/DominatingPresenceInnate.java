package net.tallanor.dots.aspects.innate.dragon;

import java.util.List;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Dominating Presence — your mere presence weakens anything too feeble to
 * oppose you. Periodically applies Weakness I to nearby lesser mobs (max health
 * below the player's).
 */
public class DominatingPresenceInnate extends InnateAbilityDefinition {

    public DominatingPresenceInnate() {
        super("dominating_presence", "[Dominating Presence]");
    }

    @Override
    public String getDescription() {
        return "Your presence periodically weakens nearby creatures too feeble to challenge you.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 100 != 0) return;

        // The threshold is the attribute value, not current health, so a player with 20 max health
        // affects a mob with 19 but not one with 20, however hurt the player is.
        double maxHealth = player.getAttributeValue(Attributes.MAX_HEALTH);
        List<Mob> nearby = player.level().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(8.0),
                candidate -> candidate.isAlive() && candidate.getMaxHealth() < maxHealth);
        for (Mob mob : nearby) {
            // The false, false, true flags make the effect non-ambient and hide its particles
            // while still showing its icon.
            mob.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0, false, false, true));
        }
    }
}
