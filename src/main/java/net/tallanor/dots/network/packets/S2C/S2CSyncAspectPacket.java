/*
 * Carries a player's aspect data from server to client: element, aspect name and rank, the
 * unlocked ability and technique lists, true name, rolled rank, and an optional secondary element
 * and ability kit. The constructors replace most null inputs with empty strings or empty lists so
 * that encode can write every field. Encode and decode walk the fields in one fixed order, with
 * each list prefixed by its varint length. The shorter constructor fills the two secondary fields
 * with empty strings. As with the other sync packets, handle passes the decoded packet to a static
 * consumer installed by client code.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Sends aspect information from server to client.
 */
public class S2CSyncAspectPacket {
    public final String sourceElement;
    public final String aspectName;
    public final String aspectRankId;
    /**
     * A non-null list is stored by reference, so later changes to the caller's list show up here;
     * decode always supplies a fresh list.
     */
    public final List<String> unlockedAbilities;
    public final List<String> unlockedTechniques;
    public final String trueName;
    // Rolled aspect rank. Empty means unset.
    public final String rolledAspectRankId;
    // Secondary discipline; empty when absent
    public final String secondaryElement;
    public final String secondaryAbilityKitId;

    public S2CSyncAspectPacket(String sourceElement, String aspectName, String aspectRankId, List<String> unlockedAbilities, List<String> unlockedTechniques, String trueName, String rolledAspectRankId) {
        // Delegates with "" for both secondary fields, the same value the full constructor uses
        // for a null secondary, so the client sees no secondary discipline either way.
        this(sourceElement, aspectName, aspectRankId, unlockedAbilities, unlockedTechniques, trueName, rolledAspectRankId, "", "");
    }

    public S2CSyncAspectPacket(String sourceElement, String aspectName, String aspectRankId, List<String> unlockedAbilities, List<String> unlockedTechniques, String trueName, String rolledAspectRankId, String secondaryElement, String secondaryAbilityKitId) {
        this.sourceElement = sourceElement != null ? sourceElement : "";
        this.aspectName = aspectName != null ? aspectName : "";
        this.aspectRankId = aspectRankId;
        this.unlockedAbilities = unlockedAbilities != null ? unlockedAbilities : new ArrayList<>();
        this.unlockedTechniques = unlockedTechniques != null ? unlockedTechniques : new ArrayList<>();
        this.trueName = trueName != null ? trueName : "";
        this.rolledAspectRankId = rolledAspectRankId != null ? rolledAspectRankId : "";
        this.secondaryElement = secondaryElement != null ? secondaryElement : "";
        this.secondaryAbilityKitId = secondaryAbilityKitId != null ? secondaryAbilityKitId : "";
    }

    public static void encode(S2CSyncAspectPacket msg, FriendlyByteBuf buf) {
        buf.writeUtf(msg.sourceElement);
        buf.writeUtf(msg.aspectName);
        buf.writeUtf(msg.aspectRankId);
        // Each list is written as its size followed by that many strings; for example, abilities
        // ["a", "b"] become 2, "a", "b".
        buf.writeVarInt(msg.unlockedAbilities.size());
        for (String abilityId : msg.unlockedAbilities) {
            buf.writeUtf(abilityId);
        }
        buf.writeVarInt(msg.unlockedTechniques.size());
        for (String techniqueId : msg.unlockedTechniques) {
            buf.writeUtf(techniqueId);
        }
        buf.writeUtf(msg.trueName);
        buf.writeUtf(msg.rolledAspectRankId);
        // Encode secondary discipline
        buf.writeUtf(msg.secondaryElement);
        buf.writeUtf(msg.secondaryAbilityKitId);
    }

    public static S2CSyncAspectPacket decode(FriendlyByteBuf buf) {
        String sourceElement = buf.readUtf();
        String aspectName = buf.readUtf();
        String aspectRankId = buf.readUtf();
        int abilitiesSize = buf.readVarInt();
        // The count read here presizes the list and drives the loop, so encode must write it
        // immediately before the strings, as it does.
        List<String> unlockedAbilities = new ArrayList<>(abilitiesSize);
        for (int i = 0; i < abilitiesSize; i++) {
            unlockedAbilities.add(buf.readUtf());
        }
        int techniquesSize = buf.readVarInt();
        List<String> unlockedTechniques = new ArrayList<>(techniquesSize);
        for (int i = 0; i < techniquesSize; i++) {
            unlockedTechniques.add(buf.readUtf());
        }
        String trueName = buf.readUtf();
        String rolledAspectRankId = buf.readUtf();
        // Decode secondary discipline
        String secondaryElement = buf.readUtf();
        String secondaryAbilityKitId = buf.readUtf();
        return new S2CSyncAspectPacket(sourceElement, aspectName, aspectRankId, unlockedAbilities, unlockedTechniques, trueName, rolledAspectRankId, secondaryElement, secondaryAbilityKitId);
    }

    /**
     * Client-side handler, injected from outside.
     */
    private static Consumer<S2CSyncAspectPacket> clientHandler = p -> {};

    /**
     * Swaps the one static handler shared by all packets of this type; the default no-op consumer
     * discards packets received before this runs.
     */
    public static void setClientHandler(Consumer<S2CSyncAspectPacket> handler) {
        clientHandler = handler;
    }

    // Handle packet on the client
    public static void handle(S2CSyncAspectPacket msg) {
        clientHandler.accept(msg);
    }
}
