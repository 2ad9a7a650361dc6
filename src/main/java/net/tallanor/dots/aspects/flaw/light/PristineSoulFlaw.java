/*
 * Charges 2 damage of the flaw damage type on each ability activation reported through
 * onAbilityActivated. The per-tick hook does nothing.
 */
package net.tallanor.dots.aspects.flaw.light;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PristineSoulFlaw extends FlawDefinition {

    private static final float TOLL_DAMAGE = 2.0f;

    public PristineSoulFlaw() {
        super("pristine_soul", "[Pristine Soul]");
    }

    @Override
    public String getDescription() {
        return "You must suffer to use your power - every ability you conjure demands a toll of you, not just the flame.";
    }

    @Override
    public void tick(Player player) {
    }

    @Override
    public void onAbilityActivated(Player player) {
        if (player.level().isClientSide) {
            return;
        }
        // DamageTypeRegistry.flaw takes a ServerLevel, so the damage is applied only when the
        // level is one.
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        player.hurt(DamageTypeRegistry.flaw(serverLevel, player), TOLL_DAMAGE);
    }
}
