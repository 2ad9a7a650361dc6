package net.tallanor.dots.aspects.flaw.soul;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Undying Hunger — the core can't generate essence of its own and constantly
 * leaks what little it has, in light or darkness alike.
 */
public class UndyingHungerFlaw extends FlawDefinition {

    public UndyingHungerFlaw() {
        super("undying_hunger", "[Undying Hunger]");
    }

    @Override
    public String getDescription() {
        return "Your core cannot generate essence of its own and constantly leaks what little you have, regardless of light or activity.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // An empty core returns before the interval check, so the fatal hit fires only on the
        // drain that empties it.
        if (soul.getSoulEssence() <= 0) return;

        if (player.tickCount % 40 != 0) return;
        soul.drainSoulEssence(1.0);
        // Draining the last of the essence is fatal.
        if (soul.getSoulEssence() == 0) {
            // This runs server-side only, where the level is a ServerLevel, so it can be cast
            // directly.
            player.hurt(DamageTypeRegistry.soul((ServerLevel) player.level(), player),
                    1000.0f);
        }
    }
}
