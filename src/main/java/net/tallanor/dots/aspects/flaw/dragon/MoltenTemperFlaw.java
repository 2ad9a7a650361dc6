package net.tallanor.dots.aspects.flaw.dragon;

import java.util.Random;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.minecraft.world.entity.player.Player;

/**
 * When a hit is detected there is a random chance of setting the player on fire.
 */
public class MoltenTemperFlaw extends FlawDefinition {

    private static final float FLARE_CHANCE = 0.25f;
    private static final int SELF_IGNITE_SECONDS = 2;

    private final Random random = new Random();

    public MoltenTemperFlaw() {
        super("molten_temper", "[Molten Temper]");
    }

    @Override
    public String getDescription() {
        return "Your temper runs as hot as your blood - taking damage stokes a fire that has nowhere safe to go but out.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        // hurtTime is only ever set to the full hurtDuration at the exact moment a hit lands,
        // so a changed-this-tick value is the most reliable signal available for "just got hit"
        boolean justHit = player.hurtTime == player.hurtDuration && player.hurtTime > 0;
        if (!justHit) {
            return;
        }

        // nextFloat() returns a value in [0, 1), so about 25% of hits ignite the player for 2
        // seconds and the rest are skipped.
        if (random.nextFloat() >= FLARE_CHANCE) {
            return;
        }

        player.igniteForSeconds(SELF_IGNITE_SECONDS);
    }
}
