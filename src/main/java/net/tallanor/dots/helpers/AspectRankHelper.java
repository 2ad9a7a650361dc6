package net.tallanor.dots.helpers;

import java.util.List;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.handlers.AspectNameHandler;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAttributePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectAbilityKitRegistry;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnSoundRegistry;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side operations for rolling and applying Aspect Ranks.
 * All methods run on the server thread.
 */
public final class AspectRankHelper {

    private AspectRankHelper() {}

    // ── Roll aspect rank from awakening ───────────────────────────────────────

    /** Aspect ranks that can be rolled at awakening. */
    private static final DivineRank[] AWAKENING_ASPECT_RANKS = { DivineRank.ASCENDED, DivineRank.TRANSCENDENT, DivineRank.SUPREME };

    /**
     * Rolls just the aspect rank (no tags, no aspect generation) and syncs it.
     */
    public static void rollAspectRank(ServerPlayer player, AspectComponent aspect) {
        // Each of the three ranks is equally likely.
        DivineRank dr = AWAKENING_ASPECT_RANKS[player.getRandom().nextInt(AWAKENING_ASPECT_RANKS.length)];
        // Stored by enum name, so renaming a DivineRank constant orphans previously saved ids.
        aspect.setRolledAspectRankId(dr.name());
        syncAspect(player, aspect);
    }

    // ── Grant aspirant ────────────────────────────────────────────────────────

    /**
     * Grants an aspirant aspect: sets the source element and an element-specific
     * flavour name, generates the Sun look if needed, and rolls new attributes.
     * Does nothing if the element is null or the player is already awakened.
     */
    public static void grantAspirant(ServerPlayer player, AspectComponent aspect, Element element) {
        if (element == null) return;
        // An awakened player's element and name are never overwritten by this call.
        if (aspect.isAwakened()) return;

        aspect.setSourceElement(element.getId());
        aspect.setAspectName(AspectNameHandler.roll(element, player.getRandom()));
        // rollAspectRank already syncs once; the sync at the end resends after the Sun look and
        // attributes are set.
        rollAspectRank(player, aspect);
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        net.tallanor.dots.helpers.SoulSeaHelper.generateSunLookIfNeeded(player, aspect, soulCore);

        AttributeComponent attrs = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        // Attributes are rolled for the new element and sent in their own packet, separate from
        // the aspect sync.
        RandomAttributeHelper.rollAndApply(player, attrs, element);
        DawnNetwork.sendToPlayer(
            new S2CSyncAttributePacket(
                List.of(attrs.getAttributes()), attrs.getIronConsumed(),
                attrs.getDiceKey(), attrs.getDiceKeyType()),
            player);

        syncAspect(player, aspect);
    }

    /**
     * Records a second-element association on an awakened player. Stores the new
     * element's id as the secondary element and a randomly-rolled kit id from
     * the new element's pool as the secondary ability kit. No-op if the
     * player is not awakened, already has a secondary element, the new element
     * matches the primary, or the new element's pool is empty.
     */
    public static void grantSecondaryElement(ServerPlayer player, AspectComponent aspect, Element secondaryElement) {
        if (secondaryElement == null) return;
        if (!aspect.isAwakened()) return;
        if (aspect.hasSecondaryElement()) return;
        // Compared by id, so the secondary element always differs from the primary.
        if (secondaryElement.getId().equals(aspect.getSourceElement())) return;

        List<Supplier<AspectAbilityKit>> pool = AspectAbilityKitRegistry.getPool(secondaryElement);
        if (pool.isEmpty()) return;

        // Picks a kit uniformly from the pool; the supplier is only invoked for the chosen entry.
        AspectAbilityKit kit = pool.get(player.getRandom().nextInt(pool.size())).get();
        aspect.setSecondaryElement(secondaryElement.getId());
        aspect.setSecondaryAbilityKitId(kit.getId());

        syncAspect(player, aspect);
    }

    /**
     * Moves an awakened Aspirant onto the Sleeper Rank line: rolls a sleeper rank,
     * grants one eligible ability, resets the Soul Core to the rank's stats,
     * attempts an evolution and syncs the aspect.
     * No-op if the player is not awakened or already has an Aspect Rank.
     */
    public static void promoteToSleeper(ServerPlayer player, AspectComponent aspect) {
        if (!aspect.isAwakened()) return;
        // Having any Aspect Rank marks the player as past Aspirant, so this promotion runs at most
        // once.
        if (aspect.getAspectRank() != null) return; // already past Aspirant
        Element element = Element.byId(aspect.getSourceElement());
        if (element == null) return;

        AbstractAspectRank sleeper = AspectRankRegistry.rollSleeperRank(
            element, aspect.getAspectName(), player.getRandom());
        if (sleeper == null) return;

        aspect.setAspectRank(sleeper);
        AspectRankRegistry.grantRandomEligibleAbility(aspect, sleeper, player.getRandom());

        // The Soul Core is reset to the sleeper stats before evolution is tried. A successful
        // tryEvolve syncs the aspect itself, so the aspect is sent twice then.
        syncSoulCore(player, sleeper);
        net.tallanor.dots.helpers.AspectEvolutionHelper.tryEvolve(player, aspect);
        syncAspect(player, aspect);
    }

    /**
     * Applies a rolled rank to the player.
     * Syncs soul-core attributes, sends the updated packets to client.
     */
    public static void applyRank(ServerPlayer player, AspectComponent aspect, AbstractAspectRank rank) {
        // The previous rank is captured before it is overwritten; the Sovereign check below needs
        // it.
        AbstractAspectRank previousRank = aspect.getAspectRank();
        aspect.setAspectRank(rank);
        // An ability is granted on every call, including when the same rank is applied again.
        AspectRankRegistry.grantRandomEligibleAbility(aspect, rank, player.getRandom());

        syncSoulCore(player, rank);
        // Evolution may change the rolled rank and abilities, so the aspect sync comes after it.
        net.tallanor.dots.helpers.AspectEvolutionHelper.tryEvolve(player, aspect);
        syncAspect(player, aspect);

        // Sovereign music cue on first reaching the Sovereign Soul Rank.
        boolean justReachedSovereign = rank.getSoulRank() == SoulRank.Sovereign
            && (previousRank == null || previousRank.getSoulRank() != SoulRank.Sovereign);
        // The cue plays only on the transition into Sovereign; applying another Sovereign rank
        // does not replay it.
        if (justReachedSovereign) {
            MusicCueHelper.playCue(player, DawnSoundRegistry.SOVEREIGN_BY_GRIFFIN_TYLER.get(), 12);
        }
    }

    // ── Sync helpers ──────────────────────────────────────────────────────────

    private static void syncSoulCore(ServerPlayer player, AbstractAspectRank rank) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        soul.setMaxSoulEssence(rank.getMaxSoulEssence());
        // Essence is set to the new maximum, so every rank change leaves a full pool, even a
        // change to a lower cap.
        soul.setSoulEssence(rank.getMaxSoulEssence()); // fill to new cap on rank-up
        soul.setSoulEssenceRegen(rank.getSoulEssenceRegen());
        // Rank-up resets saturation — fresh baseline pool, zero accumulated charge.
        soul.setSoulSaturation(0.0);
        DawnNetwork.sendToPlayer(
            new S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(),
                soul.getMadness(), soul.getMemories(), soul.getSummonedMemories()),
            player);
    }

    /**
     * Abilities and techniques are sent as computed for this player, not as the aspect's own
     * stored lists.
     */
    public static void syncAspect(ServerPlayer player, AspectComponent aspect) {
        String rankId = AspectRankRegistry.toId(aspect.getAspectRank());
        DawnNetwork.sendToPlayer(
            new S2CSyncAspectPacket(
                aspect.getSourceElement(), aspect.getAspectName(), rankId,
                aspect.getAllUnlockedAbilities(player), aspect.getAllUnlockedTechniques(player),
                aspect.getTrueName(), aspect.getRolledAspectRankId(),
                aspect.getSecondaryElement(), aspect.getSecondaryAbilityKitId()),
            player);
    }
}
