/*
 * Places each player's private area in a shared Soul Sea dimension, moves players in and out of
 * it, and keeps the client's sun and bubble in step with the server. The origin comes from the
 * UUID once and is then cached on the SoulCoreComponent. That component also holds the return
 * point, the floor-built flags and the randomised sun look. enter saves the return point, builds
 * the floor, teleports and then sends the sun packet, and exit reads and clears that return point.
 * generateSunLookIfNeeded fills the look fields that both sync packets read.
 */
package net.tallanor.dots.helpers;

import java.util.UUID;

import net.tallanor.dots.common.SoulCoreLookPresets;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCoreLookPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulSeaSunPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public final class SoulSeaHelper {

    /**
     * Height of the water floor; the teleport height FLOOR_Y + 1 and the bubble centre are derived
     * from it.
     */
    public static final int FLOOR_Y = 64;
    public static final int DOME_RADIUS = 72;

    /**
     * The sun sits DOME_RADIUS * 1.9 = 136.8 blocks from the floor centre, and at 90 degrees
     * elevation the azimuth has no visible effect.
     */
    private static final double SUN_DISTANCE_SCALE = 1.9;
    private static final float SUN_RADIUS = 22.0f;
    /**
     * Origins lie on a grid of 2048-block steps spread across roughly plus or minus 15,000,000
     * blocks on X and Z.
     */
    private static final long SLOT_SPACING = 2048L;
    private static final long SLOT_RANGE = 15_000_000L;
    private static final double SUN_ELEVATION_DEGREES = 90.0;
    private static final double SUN_AZIMUTH_DEGREES = 0.0;

    private SoulSeaHelper() {
    }

    /**
     * Returns the cached origin when one is stored; otherwise it computes one from the UUID and
     * stores it, so every later call and login reuses the same spot.
     */
    public static BlockPos originFor(ServerPlayer player, SoulCoreComponent soulCore) {
        if (soulCore.hasOrigin()) {
            return soulCore.getOrigin();
        }
        BlockPos origin = computeOrigin(player.getUUID());
        soulCore.setOrigin(origin);
        return origin;
    }

    public static BlockPos computeOrigin(UUID id) {
        long slots = 2L * SLOT_RANGE / SLOT_SPACING;
        long rx = mix(id.getMostSignificantBits());
        // Z mixes the low half with the rotated high half, so its input differs from the one X
        // uses.
        long rz = mix(id.getLeastSignificantBits() ^ Long.rotateLeft(id.getMostSignificantBits(), 32));
        // The slot count is 30,000,000 / 2048 = 14648 after truncation. floorMod keeps the index
        // non-negative even for negative hashes, and subtracting 7324 centres it on -7324..7323,
        // so X runs from -14,999,552 to 14,997,504 and fits in an int.
        long sx = Math.floorMod(rx, slots) - (slots / 2L);
        long sz = Math.floorMod(rz, slots) - (slots / 2L);
        return new BlockPos((int) (sx * SLOT_SPACING), FLOOR_Y, (int) (sz * SLOT_SPACING));
    }

    /**
     * Scrambles a 64-bit value with xor-shift and multiply rounds so that UUIDs differing in a few
     * bits land in unrelated slots; the output depends only on the input, so the origin is the
     * same on every run.
     */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 861740549572283995L;
        z = (z ^ (z >>> 27)) * 41887311642964255L;
        return z ^ (z >>> 31);
    }

    /**
     * Places only a flat disc of still water at FLOOR_Y, about 16,300 blocks for radius 72. It is
     * skipped once the stored flag and radius show a disc at least this large, so raising
     * DOME_RADIUS makes existing floors rebuild at the new size.
     */
    public static void buildDomeIfNeeded(ServerLevel level, SoulCoreComponent soulCore, BlockPos origin) {
        if (soulCore.isDomeBuilt() && soulCore.getBuiltRadius() >= DOME_RADIUS) {
            return;
        }

        // Loads the chunks first so that each setBlock below lands in a loaded chunk.
        ensureChunksLoaded(level, origin, DOME_RADIUS);

        BlockState floor = DawnBlockRegistry.STILL_WATER_BLOCK.get().defaultBlockState();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int rSq = DOME_RADIUS * DOME_RADIUS;
        for (int dx = -DOME_RADIUS; dx <= DOME_RADIUS; dx++) {
            for (int dz = -DOME_RADIUS; dz <= DOME_RADIUS; dz++) {
                if (dx * dx + dz * dz <= rSq) {
                    pos.set(origin.getX() + dx, FLOOR_Y, origin.getZ() + dz);
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.setBlock(pos, floor, 3);
                }
            }
        }
        soulCore.setDomeBuilt(true);
        soulCore.setBuiltRadius(DOME_RADIUS);
    }

    /**
     * Shifting by 4 floor-divides block coordinates into chunk coordinates, negatives included.
     * For origin X 0 and radius 72, the range runs from -73 >> 4 = -5 to 73 >> 4 = 4, which is ten
     * chunks per axis and 100 in all.
     */
    private static void ensureChunksLoaded(ServerLevel level, BlockPos origin, int radius) {
        int minCx = (origin.getX() - radius - 1) >> 4;
        int maxCx = (origin.getX() + radius + 1) >> 4;
        int minCz = (origin.getZ() - radius - 1) >> 4;
        int maxCz = (origin.getZ() + radius + 1) >> 4;

        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                level.getChunk(cx, cz);
            }
        }
    }

    /**
     * Because inside players always leave, enter never records a Soul Sea position as the return
     * point.
     */
    public static void toggle(ServerPlayer player) {
        if (player.level().dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY)) {
            exit(player);
        } else {
            enter(player);
        }
    }

    public static void enter(ServerPlayer player) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        // An unawakened player only gets an action-bar message (the true flag), and no state
        // changes.
        if (!aspect.isAwakened()) {
            player.displayClientMessage(
                    Component.literal("You haven't Awakened yet - your Soul Sea isn't open to you.")
                            .withStyle(ChatFormatting.DARK_PURPLE),
                    true);
            return;
        }

        ServerLevel soulSeaLevel = player.getServer().getLevel(DawnDimensionRegistry.SOUL_SEA_KEY);
        if (soulSeaLevel == null) {
            return;
        }

        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());

        generateSunLookIfNeeded(player, aspect, soulCore);

        // Saved while the player is still in the source dimension; after teleportTo,
        // player.level() would already be the Soul Sea.
        soulCore.setReturnPoint(player.level().dimension(), player.blockPosition());

        BlockPos origin = originFor(player, soulCore);
        // The floor exists before the move, so the player arrives standing at FLOOR_Y + 1 on the
        // centre of the origin block with yaw and pitch kept.
        buildDomeIfNeeded(soulSeaLevel, soulCore, origin);
        player.teleportTo(soulSeaLevel,
                origin.getX() + 0.5,
                FLOOR_Y + 1.0,
                origin.getZ() + 0.5,
                player.getYRot(),
                player.getXRot());

        sendSunSync(player, soulCore, origin);
    }

    public static void exit(ServerPlayer player) {
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());

        // Falls back to the overworld's shared spawn when no return point is stored or its
        // dimension is not loaded; returnPos is replaced in the same branch, so a missing position
        // is never used. X and Z are centred on the block, and Y is used as stored.
        ServerLevel returnLevel = soulCore.hasReturnPosition()
                ? player.getServer().getLevel(soulCore.getReturnDimension())
                : null;
        BlockPos returnPos = soulCore.getReturnPosition();

        if (returnLevel == null) {
            returnLevel = player.getServer().overworld();
            returnPos = returnLevel.getSharedSpawnPos();
        }

        player.teleportTo(returnLevel,
                returnPos.getX() + 0.5,
                returnPos.getY(),
                returnPos.getZ() + 0.5,
                player.getYRot(),
                player.getXRot());
        soulCore.clearReturnPoint();
    }

    /**
     * The sun is resent only to players who log in inside the Soul Sea with a stored origin; no
     * look is generated here, so the stored values go out as they are.
     */
    public static void onPlayerLoggedIn(ServerPlayer player) {
        if (!player.level().dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY)) {
            return;
        }
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (!soulCore.hasOrigin()) {
            return;
        }
        sendSunSync(player, soulCore, soulCore.getOrigin());
    }

    /**
     * Sends only the look fields, without the sun position or bubble centre; for an unawakened
     * player, generation is skipped and the stored values are sent unchanged.
     */
    public static void sendLookSync(ServerPlayer player) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        generateSunLookIfNeeded(player, aspect, soulCore);
        DawnNetwork.sendToPlayer(new S2CSyncSoulCoreLookPacket(
                soulCore.getSoulSunPresetId(), soulCore.hasSoulSunAccent(),
                soulCore.getSoulSunAccentColor(), soulCore.getSoulSunAccentStrength(),
                soulCore.isSoulSunHorizon(), soulCore.isSoulSunCracks(),
                soulCore.isSoulSunRing(), soulCore.isSoulSunDisk(), soulCore.isSoulSunBloom(),
                soulCore.isSoulSunBolts(), soulCore.isSoulSunArcs(),
                soulCore.getSoulSeaAtmosphereId(),
                soulCore.getSoulBubblePresetId(), soulCore.isSoulBubbleFilm(),
                soulCore.isSoulBubbleRim(), soulCore.isSoulBubbleHighlights(),
                soulCore.isSoulBubbleCaustic(), soulCore.isSoulBubbleHalo()), player);
    }

    /**
     * With elevation at 90 degrees the cosine is nearly zero, so the sun sits at about origin +
     * 0.5 on X and Z and at 64 + 136.8 = 200.8 on Y. The packet also carries the bubble centre one
     * block above the floor, with DOME_RADIUS as the bubble radius.
     */
    private static void sendSunSync(ServerPlayer player, SoulCoreComponent soulCore, BlockPos origin) {
        double elevation = Math.toRadians(SUN_ELEVATION_DEGREES);
        double azimuth = Math.toRadians(SUN_AZIMUTH_DEGREES);
        double distance = DOME_RADIUS * SUN_DISTANCE_SCALE;
        double horizontalDistance = distance * Math.cos(elevation);
        double sx = origin.getX() + 0.5 + horizontalDistance * Math.cos(azimuth);
        double sy = SoulSeaHelper.FLOOR_Y + distance * Math.sin(elevation);
        double sz = origin.getZ() + 0.5 + horizontalDistance * Math.sin(azimuth);
        DawnNetwork.sendToPlayer(new S2CSyncSoulSeaSunPacket(sx, sy, sz, SUN_RADIUS,
                soulCore.getSoulSunPresetId(), soulCore.hasSoulSunAccent(),
                soulCore.getSoulSunAccentColor(), soulCore.getSoulSunAccentStrength(),
                soulCore.isSoulSunHorizon(), soulCore.isSoulSunCracks(),
                soulCore.isSoulSunRing(), soulCore.isSoulSunDisk(),
                soulCore.isSoulSunBloom(), soulCore.isSoulSunBolts(),
                soulCore.isSoulSunArcs(), soulCore.getSoulSeaAtmosphereId(),
                origin.getX() + 0.5, origin.getZ() + 0.5, SoulSeaHelper.FLOOR_Y + 1.0,
                SoulSeaHelper.DOME_RADIUS,
                soulCore.getSoulBubblePresetId(), soulCore.isSoulBubbleFilm(),
                soulCore.isSoulBubbleRim(), soulCore.isSoulBubbleHighlights(),
                soulCore.isSoulBubbleCaustic(), soulCore.isSoulBubbleHalo()), player);
    }

    /**
     * Only clears accumulated fall distance, so if this is called every tick, fall damage cannot
     * build up.
     */
    public static void tickContainment(ServerPlayer player) {
        player.resetFallDistance();
    }

    /**
     * Runs once per soul core, because the generated flag turns later calls into no-ops.
     * Unawakened players are skipped because the preset comes from their source element. Most
     * fields copy the preset, while the accent colour, the accent strength and four toggles are
     * randomised from the player's random source.
     */
    public static void generateSunLookIfNeeded(ServerPlayer player, AspectComponent aspect,
                                               SoulCoreComponent soulCore) {
        if (soulCore.isSoulSunGenerated()) {
            return;
        }
        if (!aspect.isAwakened()) {
            return;
        }

        SoulCoreLookPresets.Look base = SoulCoreLookPresets.forElement(aspect.getSourceElement());
        RandomSource random = player.getRandom();

        soulCore.setSoulSunPresetId(base.presetId());
        soulCore.setSoulSeaAtmosphereId(base.atmosphereId());
        soulCore.setSoulSunHasAccent(base.hasAccent());
        soulCore.setSoulSunAccentColor(base.hasAccent()
                ? jitterColor(base.accentColor(), random) : base.accentColor());
        // Adds a uniform offset in [-0.05, 0.05) and clamps the result, so a base of 0.98 plus
        // 0.04 becomes 1.0.
        soulCore.setSoulSunAccentStrength(clamp01(base.accentStrength() + (random.nextFloat() - 0.5f) * 0.1f));
        soulCore.setSoulSunHorizon(base.horizon());
        soulCore.setSoulSunCracks(jitterToggle(base.cracks(), random));
        soulCore.setSoulSunRing(base.ring());
        soulCore.setSoulSunDisk(base.disk());
        soulCore.setSoulSunBloom(base.bloom());
        soulCore.setSoulSunBolts(jitterToggle(base.bolts(), random));
        soulCore.setSoulSunArcs(jitterToggle(base.arcs(), random));
        soulCore.setSoulBubblePresetId(base.bubblePresetId());
        soulCore.setSoulBubbleFilm(base.bubbleFilm());
        soulCore.setSoulBubbleRim(base.bubbleRim());
        soulCore.setSoulBubbleHighlights(base.bubbleHighlights());
        soulCore.setSoulBubbleCaustic(jitterToggle(base.bubbleCaustic(), random));
        soulCore.setSoulBubbleHalo(base.bubbleHalo());
        soulCore.setSoulSunGenerated(true);
    }

    /**
     * Each channel moves by nextInt(41) - 20, which is -20..20, and is clamped: a red of 240 plus
     * 20 gives 260 and is stored as 255. Only 24 bits are rebuilt, so any alpha byte is dropped.
     */
    private static int jitterColor(int rgb, RandomSource random) {
        int r = clampByte(((rgb >> 16) & 0xFF) + random.nextInt(41) - 20);
        int g = clampByte(((rgb >> 8) & 0xFF) + random.nextInt(41) - 20);
        int b = clampByte((rgb & 0xFF) + random.nextInt(41) - 20);
        return (r << 16) | (g << 8) | b;
    }

    private static int clampByte(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Flips the preset value with 15 percent probability.
     */
    private static boolean jitterToggle(boolean base, RandomSource random) {
        return random.nextFloat() < 0.15f ? !base : base;
    }
}
