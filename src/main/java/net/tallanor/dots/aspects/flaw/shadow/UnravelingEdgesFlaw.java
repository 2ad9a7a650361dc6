/*
 * Stacks Weakness on a player with each hit they take, keeping the stack count and its expiry game
 * time in the scratch tag. A hit within 100 ticks of the previous one adds a stack, up to 3. Any
 * later hit restarts the count at 1, and every hit renews the window.
 */
package net.tallanor.dots.aspects.flaw.shadow;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class UnravelingEdgesFlaw extends FlawDefinition {

    private static final int STACK_WINDOW_TICKS = 100;
    private static final int MAX_STACKS = 3;
    private static final int WEAKNESS_TICKS = 60;

    private static final String STACKS_TAG = "shadow_slave:fray_stacks";
    private static final String EXPIRY_TAG = "shadow_slave:fray_expiry";

    public UnravelingEdgesFlaw() {
        super("unraveling_edges", "[Unraveling Edges]");
    }

    @Override
    public String getDescription() {
        return "Every hit rattles a form that was never meant to hold together - taking damage leaves you fraying, briefly weaker with each successive blow.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        CompoundTag data = player.getData(PlayerDataAttachments.SCRATCH).getTag();
        long gameTime = player.level().getGameTime();

        // hurtTime is only ever set to the full hurtDuration at the exact moment a hit lands,
        // so a changed-this-tick value is the most reliable signal available for "just got hit"
        boolean justHit = player.hurtTime == player.hurtDuration && player.hurtTime > 0;
        if (justHit) {
            int stacks;
            // Hits at game times 1000 and 1080 give 2 stacks, because 1080 is within the expiry of
            // 1100. A third hit at 1250 is past that point and restarts the count at 1.
            if (gameTime <= data.getLong(EXPIRY_TAG)) {
                stacks = data.getInt(STACKS_TAG) + 1;
            } else {
                stacks = 1;
            }
            stacks = Math.min(stacks, MAX_STACKS);

            data.putInt(STACKS_TAG, stacks);
            data.putLong(EXPIRY_TAG, gameTime + STACK_WINDOW_TICKS);

            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, WEAKNESS_TICKS, stacks - 1));
        } else if (gameTime > data.getLong(EXPIRY_TAG) && data.getInt(STACKS_TAG) > 0) {
            // Clears the count once the window has passed with no hit. It writes only while the
            // count is still positive.
            data.putInt(STACKS_TAG, 0);
        }
    }
}
