/*
 * Adds a flat drain of 5 soul essence to an ability activation if the player is sprinting at that
 * moment. The tick hook does nothing, so the cost is checked only at activation.
 */
package net.tallanor.dots.aspects.flaw.rune;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.player.Player;

public class SmudgedLinesFlaw extends FlawDefinition {

    private static final double BONUS_ESSENCE_COST = 5;

    public SmudgedLinesFlaw() {
        super("smudged_lines", "[Smudged Lines]");
    }

    @Override
    public String getDescription() {
        return "A rune drawn at a dead run smudges its lines - casting while sprinting costs you more than it should.";
    }

    @Override
    public void tick(Player player) {
    }

    @Override
    public void onAbilityActivated(Player player) {
        if (player.level().isClientSide) {
            return;
        }
        // Sprint state is read at the moment of the call, so a player who stops sprinting just
        // before activating avoids the charge.
        if (!player.isSprinting()) {
            return;
        }
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        soul.drainSoulEssence(BONUS_ESSENCE_COST);
    }
}
