/*
 * A server-to-client message holding one flat snapshot of sun rendering state. It carries position
 * and radius, a preset id, accent colour settings and feature toggles, then an atmosphere id with
 * origin, floor height and dome radius, then a bubble preset id with its own toggles. encode
 * writes every field in one fixed sequence, and decode reads them back in that same sequence
 * before calling the constructor. handle passes the message to a static consumer. That consumer
 * starts as a no-op and is replaced through setClientHandler, so messages handled before then have
 * no effect.
 */
package net.tallanor.dots.network.packets.S2C;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Sends clients the sun's position and radius, plus its palette, render options,
 * atmosphere and bubble settings.
 */
public class S2CSyncSoulSeaSunPacket {

    public final double x, y, z;
    public final float radius;
    public final String presetId;
    /**
     * The seven feature toggles after hasAccent are sent one byte each. accentColor and
     * accentStrength are always written even when hasAccent is false, and decode does no check
     * that links them.
     */
    public final boolean hasAccent, horizon, cracks, ring, disk, bloom, bolts, arcs;
    public final int accentColor;
    public final float accentStrength;
    public final String atmosphereId;
    public final double originX, originZ, floorY;
    public final float domeRadius;
    public final String bubblePresetId;
    public final boolean bubbleFilm, bubbleRim, bubbleHighlights, bubbleCaustic, bubbleHalo;

    /**
     * The parameter order differs from the field declaration order: accentColor and accentStrength
     * come right after hasAccent, ahead of the feature toggles. Many adjacent parameters share a
     * type, so a swapped argument still compiles and only shows up as a wrong flag.
     */
    public S2CSyncSoulSeaSunPacket(double x, double y, double z, float radius,
                                   String presetId, boolean hasAccent, int accentColor, float accentStrength,
                                   boolean horizon, boolean cracks, boolean ring,
                                   boolean disk, boolean bloom, boolean bolts, boolean arcs,
                                   String atmosphereId, double originX, double originZ, double floorY,
                                   float domeRadius,
                                   String bubblePresetId, boolean bubbleFilm, boolean bubbleRim,
                                   boolean bubbleHighlights, boolean bubbleCaustic, boolean bubbleHalo) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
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
        this.originX = originX;
        this.originZ = originZ;
        this.floorY = floorY;
        this.domeRadius = domeRadius;
        this.bubblePresetId = bubblePresetId;
        this.bubbleFilm = bubbleFilm;
        this.bubbleRim = bubbleRim;
        this.bubbleHighlights = bubbleHighlights;
        this.bubbleCaustic = bubbleCaustic;
        this.bubbleHalo = bubbleHalo;
    }

    /**
     * Reads must follow encode exactly, since one field read out of place shifts every field after
     * it. The fixed part is 77 bytes: six doubles (48), three floats (12), one int (4) and
     * thirteen booleans (13). Three length-prefixed strings come on top of that.
     */
    public static S2CSyncSoulSeaSunPacket decode(FriendlyByteBuf buf) {
        // Java runs local initializers left to right, so this single declaration still reads x,
        // then y, then z.
        double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
        float radius = buf.readFloat();
        String presetId = buf.readUtf();
        boolean hasAccent = buf.readBoolean();
        int accentColor = buf.readInt();
        float accentStrength = buf.readFloat();
        boolean horizon = buf.readBoolean();
        boolean cracks = buf.readBoolean();
        boolean ring = buf.readBoolean();
        boolean disk = buf.readBoolean();
        boolean bloom = buf.readBoolean();
        boolean bolts = buf.readBoolean();
        boolean arcs = buf.readBoolean();
        String atmosphereId = buf.readUtf();
        double originX = buf.readDouble(), originZ = buf.readDouble(), floorY = buf.readDouble();
        float domeRadius = buf.readFloat();
        String bubblePresetId = buf.readUtf();
        // Same left-to-right rule: the bubble flags are read in the order film, rim, highlights,
        // caustic, halo, matching encode.
        boolean bubbleFilm = buf.readBoolean(), bubbleRim = buf.readBoolean(), bubbleHighlights = buf.readBoolean();
        boolean bubbleCaustic = buf.readBoolean(), bubbleHalo = buf.readBoolean();
        return new S2CSyncSoulSeaSunPacket(x, y, z, radius, presetId, hasAccent, accentColor, accentStrength,
                horizon, cracks, ring, disk, bloom, bolts, arcs, atmosphereId, originX, originZ, floorY, domeRadius,
                bubblePresetId, bubbleFilm, bubbleRim, bubbleHighlights, bubbleCaustic, bubbleHalo);
    }

    /**
     * The three id strings go through writeUtf, which needs a non-null string, and this
     * constructor does not substitute a default.
     */
    public static void encode(S2CSyncSoulSeaSunPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.radius);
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
        buf.writeDouble(msg.originX);
        buf.writeDouble(msg.originZ);
        buf.writeDouble(msg.floorY);
        buf.writeFloat(msg.domeRadius);
        buf.writeUtf(msg.bubblePresetId);
        buf.writeBoolean(msg.bubbleFilm);
        buf.writeBoolean(msg.bubbleRim);
        buf.writeBoolean(msg.bubbleHighlights);
        buf.writeBoolean(msg.bubbleCaustic);
        buf.writeBoolean(msg.bubbleHalo);
    }

    /**
     * A static, shared slot: every instance of this message goes to the same consumer.
     */
    private static java.util.function.Consumer<S2CSyncSoulSeaSunPacket> CLIENT_HANDLER = msg -> {};

    /**
     * Replaces any earlier handler; only one can be set at a time.
     */
    public static void setClientHandler(java.util.function.Consumer<S2CSyncSoulSeaSunPacket> handler) {
        CLIENT_HANDLER = handler;
    }

    /**
     * Runs whatever handler is set at call time; no thread switching is done here.
     */
    public static void handle(S2CSyncSoulSeaSunPacket msg) {
        CLIENT_HANDLER.accept(msg);
    }
}
