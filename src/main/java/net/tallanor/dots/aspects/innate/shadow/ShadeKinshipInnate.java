/*
 * Innate that, every 20 ticks on the server, makes nearby mobs drop the player as their target
 * while the player stands in low light.
 */
package net.tallanor.dots.aspects.innate.shadow;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class ShadeKinshipInnate extends InnateAbilityDefinition {

    public ShadeKinshipInnate() {
        super("shade_kinship", "[Shade Kinship]");
    }

    @Override
    public String getDescription() {
        return "Creatures of the dark take you for one of their own - hunters lose interest while you stand in shadow.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 20 != 0) return;

        BlockPos pos = BlockPos.containing(player.getX(), player.getY(), player.getZ());
        // A light level of 7 or more at the feet position ends the check, so only levels 0 to 6
        // count as shadow.
        if (player.level().getMaxLocalRawBrightness(pos) >= 7) return;

        // Searches the player's bounding box grown by 8 blocks each way, keeps only mobs whose
        // current target is this player, and clears each of those targets.
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(8.0), m -> m.getTarget() == player)) {
            mob.setTarget(null);
        }
    }
}
