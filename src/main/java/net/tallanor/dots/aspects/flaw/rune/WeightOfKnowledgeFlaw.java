/*
 * On the server, drains soul essence every 200 ticks in proportion to the number of enchantments
 * the player has discovered, as read from their sorcery data.
 */
package net.tallanor.dots.aspects.flaw.rune;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.player.Player;

public class WeightOfKnowledgeFlaw extends FlawDefinition {

    private static final int CHECK_INTERVAL_TICKS = 200;
    private static final double DRAIN_PER_DISCOVERY = 0.1;

    public WeightOfKnowledgeFlaw() {
        super("weight_of_knowledge", "[Weight of Knowledge]");
    }

    @Override
    public String getDescription() {
        return "Too many secrets crowd the mind - the more enchantments you've discovered, the harder any one is to hold onto cleanly.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        // tickCount is the player's own counter, so the checks fall on different game ticks for
        // different players.
        if (player.tickCount % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        SorceryComponent sorcery = player.getData(PlayerDataAttachments.SORCERY);
        // With no discoveries the method returns before any drain call.
        if (sorcery.getDiscoveredEnchantments().isEmpty()) {
            return;
        }

        // At 0.1 per discovery, 12 discovered enchantments drain 1.2 essence per check.
        double drain = sorcery.getDiscoveredEnchantments().size() * DRAIN_PER_DISCOVERY;
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        soul.drainSoulEssence(drain);
    }
}
