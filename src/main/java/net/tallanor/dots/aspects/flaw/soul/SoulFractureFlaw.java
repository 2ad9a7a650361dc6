package net.tallanor.dots.aspects.flaw.soul;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Soul Fracture — a shattered core strains against itself: a small
 * chance each interval of a jolt of self {@link DamageTypeRegistry#soul}
 * damage while any essence remains.
 */
public class SoulFractureFlaw extends FlawDefinition {

    public SoulFractureFlaw() {
        super("soul_fracture", "[Soul Fracture]");
    }

    @Override
    public String getDescription() {
        return "A shattered core sometimes cracks further - a small chance of a jolt of self soul damage.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 300 != 0) return;
        // A 15% chance every 300 ticks works out to about one jolt per 2000 ticks on average.
        if (player.getRandom().nextFloat() >= 0.15f) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        // Once essence reaches zero the jolts stop; Undying Hunger's own drain handles that case.
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soul.getSoulEssence() > 0) {
            // 1.0 damage is half a heart.
            player.hurt(DamageTypeRegistry.soul(serverLevel, player), 1.0f);
        }
    }
}
