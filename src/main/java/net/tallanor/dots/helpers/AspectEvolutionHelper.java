package net.tallanor.dots.helpers;

import javax.annotation.Nullable;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.evolution.AspectEvolutionPath;
import net.tallanor.dots.aspects.evolution.AspectEvolutionRegistry;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnSoundRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Single entry point for evolving an awakened player's Aspect.
 *
 * Two flavours of evolution share one orchestrator:
 *  - In-element rank bumps — element unchanged, one eligible ability granted.
 *  - Element-swapping transformations — element swapped, a fresh rank rolled on the
 *    new element and advanced to the player's current rank level, existing
 *    abilities and techniques cleared, and one eligible ability granted.
 *
 * Sends a purple system message on success.
 */
public final class AspectEvolutionHelper {

    private AspectEvolutionHelper() {}

    /**
     * Returns the next evolution path for the aspect's element and rolled rank
     * (regardless of whether its conditions are met). Returns {@code null} if aspect
     * is null, not awakened, has no rolled rank, or has no known element.
     */
    @Nullable
    public static AspectEvolutionPath getNextPath(AspectComponent aspect) {
        // Any missing piece yields null instead of throwing, so callers can just treat null as "no
        // evolution".
        if (aspect == null || !aspect.isAwakened()) return null;
        DivineRank cur = aspect.getRolledAspectRank();
        if (cur == null) return null;
        Element el = Element.byId(aspect.getSourceElement());
        if (el == null) return null;
        return AspectEvolutionRegistry.getNextPath(el, cur);
    }

    /**
     * If an evolution path is available and its conditions are met, applies it and
     * syncs the result to the client. Returns {@code true} if evolution actually occurred.
     *
     * Order of operations:
     *  1. (Element swaps only) transform the aspect onto the new element.
     *  2. Advance the rolled rank and count the evolution.
     *  3. (In-element only) grant one eligible ability.
     *  4. Sync, then display the purple message.
     */
    public static boolean tryEvolve(ServerPlayer player, AspectComponent aspect) {
        AspectEvolutionPath path = getNextPath(aspect);
        if (path == null) return false;
        // Conditions are checked before any mutation, so an unmet path leaves the aspect
        // untouched.
        if (!path.isSatisfiedBy(player, aspect)) return false;

        Element toElement = path.getToElement();
        if (toElement != null) {
            // transformElement fails before mutating anything, so a false return here leaves
            // element, rank and abilities as they were.
            if (!transformElement(player, aspect, toElement)) return false;
            // Lord of Shadows music cue on becoming a Shadow aspect.
            if (toElement == Element.SHADOW) {
                MusicCueHelper.playCue(player, DawnSoundRegistry.LORD_OF_SHADOWS_BY_GRIFFIN_TYLER.get(), 12);
            }
        }

        // Runs for both flavours and only after a successful swap, so the rolled rank and count
        // never advance on a failed transformation.
        aspect.setRolledAspectRank(path.getToRank());
        aspect.incrementEvolutionCount();

        // In-element path: grant a fresh ability (element swap path already
        // grants one inside transformElement).
        if (toElement == null) {
            // Only the in-element path grants here; a second grant on the swap path would give two
            // abilities.
            AspectRankRegistry.grantRandomEligibleAbility(aspect, aspect.getAspectRank(), player.getRandom());
        }
        // Synced before messaging so the client already holds the new rank when the text appears.
        AspectRankHelper.syncAspect(player, aspect);

        String message = (toElement != null)
            ? "Your Aspect's true potential stirs - it has transformed into "
                + toElement.getAspectDisplayName() + " Rank " + path.getToRank().name() + "."
            : "Your Aspect's true potential stirs - its Rank has evolved to "
                + path.getToRank().name() + ".";
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.LIGHT_PURPLE));
        return true;
    }

    /** Mutates {@code aspect} for an element swap. Returns false on registry failure. */
    private static boolean transformElement(ServerPlayer player, AspectComponent aspect, Element toElement) {
        AbstractAspectRank curRank = aspect.getAspectRank();
        // A missing current rank counts as level 0, so the new rank stays at its rolled level.
        int curRankLevel = (curRank != null) ? curRank.getRankLevel() : 0;

        // Roll a new rank on the new element, then advance it to the player's existing rank level.
        AbstractAspectRank newRank = AspectRankRegistry.roll(toElement, player.getRandom());
        if (newRank == null) return false;
        // advance is skipped at level 0. A null from either roll or advance aborts before the
        // aspect is touched.
        if (curRankLevel > 0) newRank = AspectRankRegistry.advance(newRank, curRankLevel);
        if (newRank == null) return false;

        // Adopt the new element + flavor name; clear everything from the old kit.
        aspect.setSourceElement(toElement.getId());
        aspect.setAspectName(newRank.getFlavorName());
        // The old kit is cleared before the new rank is set and granted, so the granted ability is
        // the only one on the new element.
        aspect.clearAbilities();
        aspect.clearTechniques();

        aspect.setAspectRank(newRank);
        // Grant one eligible ability for the new rank.
        AspectRankRegistry.grantRandomEligibleAbility(aspect, newRank, player.getRandom());
        return true;
    }
}
