package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Picks and applies random attributes from those the registry marks as
 * eligible for an element.
 */
public class RandomAttributeHelper {

    /** Minimum number of attributes rolled on award. */
    private static final int MIN_ATTRIBUTES = 1;

    /** Maximum number of attributes granted by a single award. */
    private static final int MAX_ATTRIBUTES = 3;

    /**
     * Picks 1–{@link #MAX_ATTRIBUTES} attributes from the eligible pool and
     * adds them to {@code attributes}. Sends a chat summary to the player.
     *
     * @param fragmentElement element whose eligible attributes form the pool
     * @return the list of attribute ids actually granted (may be smaller
     *         than the rolled target if the eligible pool was small)
     */
    public static List<ResourceLocation> rollAndApply(ServerPlayer player,
                                                      AttributeComponent attributes,
                                                      Element fragmentElement) {
        List<ResourceLocation> eligible = new ArrayList<>(
                AttributeRegistry.getEligibleForElement(fragmentElement));

        // Fisher-Yates shuffle using the player's RNG.
        for (int i = eligible.size() - 1; i > 0; i--) {
            // j is drawn from 0..i inclusive, which makes every ordering equally likely. Drawing
            // from 0..i-1 would never leave an element in place.
            int j = player.getRandom().nextInt(i + 1);
            ResourceLocation tmp = eligible.get(i);
            eligible.set(i, eligible.get(j));
            eligible.set(j, tmp);
        }

        // nextInt(3) returns 0..2, so rolled is 1..3.
        int rolled = MIN_ATTRIBUTES + player.getRandom().nextInt(MAX_ATTRIBUTES);
        // The grant is capped at the pool size. For example, rolled 3 with 2 eligible grants 2,
        // and an empty pool grants nothing.
        int granted = Math.min(rolled, eligible.size());

        List<ResourceLocation> result = new ArrayList<>();
        // Taking a prefix of the shuffled list means no id is picked twice, unless the pool itself
        // holds duplicates.
        for (int i = 0; i < granted; i++) {
            ResourceLocation id = eligible.get(i);
            attributes.addAttribute(id);
            result.add(id);
        }

        // The summary is sent even when nothing was granted.
        announce(player, result);
        return result;
    }

    private static void announce(ServerPlayer player, List<ResourceLocation> granted) {
        StringBuilder summary = new StringBuilder("Your awakening leaves its mark: ");
        for (int i = 0; i < granted.size(); i++) {
            AbstractAttribute attr = AttributeRegistry.get(granted.get(i));
            // Ids the registry can't resolve are left out of the message but are still granted.
            if (attr == null) continue;
            if (i > 0) summary.append(", ");
            summary.append(attr.getName());
        }
        player.sendSystemMessage(Component.literal(summary.toString()));
    }
}
