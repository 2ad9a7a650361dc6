package net.tallanor.dots.aspects.flaw.rune;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Every detected hit wipes all listed rune workings at once, with no chance roll and no regard to
 * damage size.
 */
public class BrittleInscriptionFlaw extends FlawDefinition {

    // scratch-data tags of active rune workings, removed when a hit lands
    private static final String[] RUNE_WRITING_EXPIRY_TAGS = {
            "RuneDomeExpiry", "RuneDomeCenter",
            "RuneTrapExpiry", "RuneTrapPos",
            "RuneWardExpiry",
            "RuneBindingExpiry", "RuneBindingPos"
    };

    public BrittleInscriptionFlaw() {
        super("brittle_inscription", "[Brittle Inscription]");
    }

    @Override
    public String getDescription() {
        return "Your workings hold their shape only so long as you do - taking a solid hit risks unraveling whatever rune you've already drawn.";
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

        CompoundTag data = player.getData(PlayerDataAttachments.SCRATCH).getTag();
        // Expiry and position tags are removed together, so a working never keeps a position
        // without its expiry, or the reverse.
        for (String tag : RUNE_WRITING_EXPIRY_TAGS) {
            data.remove(tag);
        }
    }
}
