/*
 * Pushes a player's Soul Core look settings to the client: a preset id, an accent flag with a
 * colour and a strength, seven effect toggles, an atmosphere id, and a bubble preset id with five
 * bubble toggles. The colour and strength are written even when the accent flag is false. There
 * are no tags between values, so the constructor's parameter order, the encode sequence and the
 * decode sequence must match field for field. Handle forwards the packet to a static consumer set
 * through setClientHandler, which is a no-op until then.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Soul Core Look — server pushes the player's preset parameters.
 */
public class S2CSyncSoulCoreLookPacket {
    public final String presetId;
    public final boolean hasAccent;
    public final int accentColor;
    public final float accentStrength;

    public final boolean horizon;
    public final boolean cracks;
    public final boolean ring;
    public final boolean disk;
    public final boolean bloom;
    public final boolean bolts;
    public final boolean arcs;

    /**
     * The three strings are the only variable-length fields; writeUtf gives each one a length
     * prefix.
     */
    public final String atmosphereId;
    public final String bubblePresetId;
    public final boolean bubbleFilm;
    public final boolean bubbleRim;
    public final boolean bubbleHighlights;
    public final boolean bubbleCaustic;
    public final boolean bubbleHalo;

    /**
     * To add a field, insert it at the same position here, in encode and in decode; otherwise
     * every later value is read from the wrong bytes.
     */
    public S2CSyncSoulCoreLookPacket(String presetId, boolean hasAccent, int accentColor, float accentStrength,
                                     boolean horizon, boolean cracks, boolean ring, boolean disk, boolean bloom, boolean bolts, boolean arcs,
                                     String atmosphereId,
                                     String bubblePresetId, boolean bubbleFilm, boolean bubbleRim, boolean bubbleHighlights, boolean bubbleCaustic, boolean bubbleHalo) {
        this.presetId = presetId;
        this.hasAccent = hasAccent;
        this.accentColor = accentColor;
        this.accentStrength = accentStrength;
        this.horizon = horizon;
        this.cracks = cracks;
        this.ring = ring;
        this.disk = disk;
        this.bloom = bloom;
        this.bolts = bolts;
        this.arcs = arcs;
        this.atmosphereId = atmosphereId;
        this.bubblePresetId = bubblePresetId;
        this.bubbleFilm = bubbleFilm;
        this.bubbleRim = bubbleRim;
        this.bubbleHighlights = bubbleHighlights;
        this.bubbleCaustic = bubbleCaustic;
        this.bubbleHalo = bubbleHalo;
    }

    /**
     * The fixed-size part is 13 one-byte booleans, a 4-byte int and a 4-byte float, 21 bytes in
     * all, plus the three strings.
     */
    public static void encode(S2CSyncSoulCoreLookPacket msg, FriendlyByteBuf buf) {
        buf.writeUtf(msg.presetId);
        buf.writeBoolean(msg.hasAccent);
        buf.writeInt(msg.accentColor);
        buf.writeFloat(msg.accentStrength);
        buf.writeBoolean(msg.horizon);
        buf.writeBoolean(msg.cracks);
        buf.writeBoolean(msg.ring);
        buf.writeBoolean(msg.disk);
        buf.writeBoolean(msg.bloom);
        buf.writeBoolean(msg.bolts);
        buf.writeBoolean(msg.arcs);
        buf.writeUtf(msg.atmosphereId);
        buf.writeUtf(msg.bubblePresetId);
        buf.writeBoolean(msg.bubbleFilm);
        buf.writeBoolean(msg.bubbleRim);
        buf.writeBoolean(msg.bubbleHighlights);
        buf.writeBoolean(msg.bubbleCaustic);
        buf.writeBoolean(msg.bubbleHalo);
    }

    public static S2CSyncSoulCoreLookPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads happen in the exact order encode
        // wrote them, and each read fills the constructor parameter in the same position.
        return new S2CSyncSoulCoreLookPacket(
                buf.readUtf(),
                buf.readBoolean(),
                buf.readInt(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readUtf(),
                buf.readUtf(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    private static java.util.function.Consumer<S2CSyncSoulCoreLookPacket> clientHandler = msg -> {};
    public static void setClientHandler(java.util.function.Consumer<S2CSyncSoulCoreLookPacket> handler) {
        clientHandler = handler;
    }
    public static void handle(S2CSyncSoulCoreLookPacket msg) { clientHandler.accept(msg); }
}
