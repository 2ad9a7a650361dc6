/*
 * Drains soul essence from a player who keeps moving away from the mob that last hurt them. Each
 * server tick compares the current distance to that mob with the distance stored in the scratch
 * tag on the tick before. The count of consecutive retreating ticks is kept under its own tag.
 */
package net.tallanor.dots.aspects.flaw.dragon;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DraconicPrideFlaw extends FlawDefinition {

    public DraconicPrideFlaw() {
        super("draconic_pride", "[Draconic Pride]");
    }

    @Override
    public String getDescription() {
        return "Your pride burns at the thought of retreat - fleeing from a fight drains your soul essence.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        LivingEntity attacker = player.getLastHurtByMob();
        CompoundTag data = player.getData(PlayerDataAttachments.SCRATCH).getTag();

        // zero out the in-flight tracking the moment there's no threat to flee from
        if (attacker == null || !attacker.isAlive()
                || player.tickCount - player.getLastHurtByMobTimestamp() > 100) {
            // A stored distance of 0 also means there is no baseline, so the next tick with an
            // attacker only records a distance and cannot count as retreat.
            data.putInt("dots:pride_flee_tick", 0);
            data.putDouble("dots:pride_last_distance", 0);
            return;
        }

        double lastDistance = data.getDouble("dots:pride_last_distance");
        double currentDistance = player.distanceTo(attacker);
        // Retreat needs a gain of more than 0.1 blocks. Going from 5.0 to 5.05 counts as holding
        // ground and resets the counter, while going from 5.0 to 5.2 adds one.
        if (lastDistance > 0 && currentDistance > lastDistance + 0.1) {
            int fleeTick = data.getInt("dots:pride_flee_tick") + 1;
            data.putInt("dots:pride_flee_tick", fleeTick);
            // The counter reaches a multiple of 20 only after unbroken retreat, so 20 retreating
            // ticks cost 3 essence and 40 cost 6. The true flag shows the message on the action
            // bar.
            if (fleeTick % 20 == 0 && soul.getSoulEssence() > 0) {
                soul.drainSoulEssence(3);
                player.displayClientMessage(
                        Component.literal("[Flaw] Your pride burns at the thought of retreat.")
                                .withStyle(ChatFormatting.GOLD), true);
            }
        } else {
            data.putInt("dots:pride_flee_tick", 0);
        }
        data.putDouble("dots:pride_last_distance", currentDistance);
    }
}
