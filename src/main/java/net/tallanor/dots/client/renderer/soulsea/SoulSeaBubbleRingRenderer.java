package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.client.renderer.bubble.BubbleContent;
import net.tallanor.dots.client.renderer.bubble.BubbleEntityRenderer;
import net.tallanor.dots.client.renderer.bubble.BubbleItemRenderer;
import net.tallanor.dots.client.renderer.bubble.BubbleProfile;
import net.tallanor.dots.client.renderer.bubble.BubbleRenderer;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Renders the two orbiting bubble rings in the Soul Sea and picks them under the
 * player's look ray.
 *
 * <p>Each ring is anchored at a fixed world position and drawn camera-relative.
 * The shared animation clock can be paused and resumed without the rings jumping.
 * The memory ring shows the player's remembered items; the echo ring shows the
 * player's owned echoes.
 */
public final class SoulSeaBubbleRingRenderer {

    /**
     * One full bob cycle lasts 110 ticks, as the period of the sine in bubblePosition.
     */
    private static final float BOB_PERIOD_TICKS = 110.0f;

    /** Memories ring sits this far out from the centre, as a share of the dome. */
    private static final float MEMORY_RING_RADIUS_FRACTION = 0.50f;

    /** Echoes ring sits within the memories ring. */
    private static final float ECHO_RING_RADIUS_FRACTION = 0.28f;

    /** How far above the floor the bubbles float. */
    private static final float HEIGHT_OFFSET = 1.4f;

    /** Bubble radius in the world, in blocks. */
    private static final float BUBBLE_RADIUS = 0.55f;

    /**
     * At 0.15 degrees per tick, a ring completes one lap every 2400 ticks.
     */
    private static final float ORBIT_DEGREES_PER_TICK = 0.15f;

    /**
     * At 0.9 degrees per tick, carried content turns once every 400 ticks.
     */
    private static final float ITEM_SPIN_DEGREES_PER_TICK = 0.9f;

    /**
     * Peak rise and fall in blocks about the ring centre. A ring with zero amplitude skips the
     * sine entirely.
     */
    private static final float BOB_AMPLITUDE = 0.10f;

    /** The pick sphere is larger than the drawn shell. */
    private static final float PICK_RADIUS_SCALE = 1.6f;

    /** Which list a ring shows: remembered items or owned echoes. */
    public enum Kind { MEMORY, ECHO }

    /**
     * Everything that differs between the two rings, as values rather than as
     * branches inside the render loop.
     *
     * @param orbitDegreesPerTick signed: the echoes ring orbits the other way.
     */
    public record Ring(
            ResourceKey<Level> dimension,
            Vec3 centre,
            float ringRadius,
            Kind kind,
            BubbleProfile profile,
            float bubbleRadius,
            float orbitDegreesPerTick,
            float itemSpinDegreesPerTick,
            float bobAmplitude) {}

    /**
     * Only ever replaced whole, by set and clear. Each reader takes one snapshot and iterates it
     * without locking.
     */
    private static volatile List<Ring> rings = List.of();

    /** Preview entities, built once per entity type and reused. */
    private static final Map<EntityType<?>, LivingEntity> ECHO_PREVIEWS = new HashMap<>();

    private SoulSeaBubbleRingRenderer() {}

    /**
     * Centre is HEIGHT_OFFSET above floorY, on the origin's vertical axis. With a dome radius of
     * 40, the ring radius is 20 blocks.
     */
    public static Ring memoriesRing(ResourceKey<Level> dimension, Vec3 origin, double floorY,
            float domeRadius, BubbleProfile profile) {
        Vec3 centre = new Vec3(origin.x, floorY + HEIGHT_OFFSET, origin.z);
        return new Ring(dimension, centre, (float) (domeRadius * MEMORY_RING_RADIUS_FRACTION),
                Kind.MEMORY, profile, BUBBLE_RADIUS, ORBIT_DEGREES_PER_TICK, ITEM_SPIN_DEGREES_PER_TICK, BOB_AMPLITUDE);
    }

    /**
     * Shares the memories ring's centre. For a dome of 40 the radius is 11.2 blocks, and the
     * negated speed turns it the other way.
     */
    public static Ring echoesRing(ResourceKey<Level> dimension, Vec3 origin, double floorY,
            float domeRadius, BubbleProfile profile) {
        Vec3 centre = new Vec3(origin.x, floorY + HEIGHT_OFFSET, origin.z);
        return new Ring(dimension, centre, (float) (domeRadius * ECHO_RING_RADIUS_FRACTION),
                Kind.ECHO, profile, BUBBLE_RADIUS, -ORBIT_DEGREES_PER_TICK, ITEM_SPIN_DEGREES_PER_TICK, BOB_AMPLITUDE);
    }

    public static void set(List<Ring> newRings) {
        // Copied so later changes to the caller's list do not reach the rings. List.copyOf throws
        // on a null list or a null element.
        rings = List.copyOf(newRings);
    }

    public static void clear() {
        rings = List.of();
        // Also drops the cached preview entities, so the next level builds its own.
        ECHO_PREVIEWS.clear();
    }

    public static List<Ring> rings() {
        return rings;
    }

    // ------------------------------------------------------------------
    // Time and pause
    // ------------------------------------------------------------------

    private static float liveTicks(float partialTick) {
        Level level = Minecraft.getInstance().level;
        // With no level loaded, the clock is just the partial tick.
        return (level == null ? 0.0f : level.getGameTime()) + partialTick;
    }

    /**
     * Animation clock in ticks: held still while paused, and with all time spent
     * paused taken out.
     */
    public static float currentTicks(float partialTick) {
        // Example: paused at live tick 1000 with offset 0, the clock holds at 1000. Resumed at
        // live 1200, the offset becomes 200, so the clock carries on from 1000.
        return paused ? pausedAtTicks - pauseOffset : liveTicks(partialTick) - pauseOffset;
    }

    private static volatile boolean paused;
    private static volatile float pausedAtTicks;

    /** Total ticks spent paused so far, subtracted from the live clock. */
    private static volatile float pauseOffset;

    public static void pause(float partialTick) {
        // Repeat calls are ignored, so the first pause point holds.
        if (paused) return;
        paused = true;
        pausedAtTicks = liveTicks(partialTick);
    }

    public static void resume(float partialTick) {
        // Ignored unless paused, so one pause span is never added to the offset twice.
        if (!paused) return;
        paused = false;
        pauseOffset += liveTicks(partialTick) - pausedAtTicks;
    }

    // ------------------------------------------------------------------
    // Live content
    // ------------------------------------------------------------------

    /**
     * Rebuilt from the local player's soul core attachment on every call; empty
     * when there is no player.
     */
    public static List<BubbleContent> liveContent(Kind kind) {
        // A fresh mutable list on every call.
        List<BubbleContent> items = new ArrayList<>();
        Player player = Minecraft.getInstance().player;
        if (player == null) return items;

        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (kind == Kind.MEMORY) {
            for (ItemStack memory : soulCore.getMemories()) {
                // Empty stacks are skipped. Bubble indices therefore count only non-empty
                // memories, not slots in the soul core.
                if (!memory.isEmpty()) items.add(new BubbleContent.Item(memory));
            }
        } else {
            for (EchoTemplate template : soulCore.getOwnedEchoTemplates()) {
                items.add(new BubbleContent.Echo(template));
            }
        }
        return items;
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawn only at this one stage, so the bubbles appear once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        // One read of the volatile field, so a concurrent set cannot swap the rings mid-frame.
        List<Ring> targets = rings;
        if (targets.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        ResourceKey<Level> here = mc.level.dimension();

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Computed once, so every bubble in the frame shares one clock. Picking must be given the
        // same clock to match what is drawn.
        float ticks = currentTicks(partialTick);

        Vec3 cam = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        for (Ring ring : targets) {
            if (!ring.dimension().equals(here)) continue;
            // Content is rebuilt per ring per frame. A ring with nothing to show is skipped.
            List<BubbleContent> content = liveContent(ring.kind());
            int count = content.size();
            if (count == 0) continue;

            for (int i = 0; i < count; i++) {
                BubbleContent entry = content.get(i);
                Vec3 pos = bubblePosition(ring, i, count, ticks);

                poseStack.pushPose();
                // Positions are absolute world coordinates. Subtracting the camera draws them
                // camera-relative.
                poseStack.translate(pos.x - cam.x, pos.y - cam.y, pos.z - cam.z);

                // Light is sampled at the block that holds the bubble's centre.
                int light = LevelRenderer.getLightColor(mc.level, BlockPos.containing(pos));

                // The carried content spins; the shell does not.
                poseStack.pushPose();
                // The i * 47 term offsets each bubble's spin phase so neighbours do not turn in
                // lockstep.
                poseStack.mulPose(Axis.YP.rotationDegrees(ticks * ring.itemSpinDegreesPerTick() + i * 47f));
                renderContent(poseStack, buffers, mc.level, entry, light, ring.bubbleRadius(), partialTick);
                poseStack.popPose();

                // Drawn after the content's own push is popped, so the shell does not spin.
                BubbleRenderer.render(poseStack, buffers, ring.profile(), ring.bubbleRadius(),
                        ticks, BubbleRenderer.Projection.PERSPECTIVE);

                poseStack.popPose();
            }
        }
    }

    /**
     * Draw what a bubble is carrying: a memory as its item stack, an echo as a
     * preview entity of its type shrunk to fit the bubble.
     */
    private static void renderContent(PoseStack poseStack, MultiBufferSource buffers, Level level,
            BubbleContent content, int light, float bubbleRadius, float partialTick) {
        if (content instanceof BubbleContent.Item item) {
            BubbleItemRenderer.renderContents(poseStack, buffers, item.stack(), ItemDisplayContext.GROUND,
                    level, light, OverlayTexture.NO_OVERLAY, bubbleRadius * 2f);
        } else if (content instanceof BubbleContent.Echo echo) {
            LivingEntity preview = previewEntity(level, echo.template().entityType());
            // Types that give no living preview still get an empty shell.
            if (preview == null) return;
            BubbleEntityRenderer.renderContents(poseStack, buffers, preview, light,
                    bubbleRadius, BubbleEntityRenderer.FitMode.SHRINK_CONTENT, partialTick);
        }
    }

    /**
     * Only living results are cached. A type that creates nothing living is created again on every
     * call. A cached entity keeps the level it was made in until clear.
     */
    public static LivingEntity previewEntity(Level level, EntityType<?> type) {
        LivingEntity cached = ECHO_PREVIEWS.get(type);
        if (cached != null) return cached;

        Entity created = type.create(level);
        if (created instanceof LivingEntity living) {
            ECHO_PREVIEWS.put(type, living);
            return living;
        }
        return null;
    }

    /** World position of one bubble on its ring. Shared by rendering and picking so they cannot disagree. */
    private static Vec3 bubblePosition(Ring ring, int index, int count, float ticks) {
        float bob = ring.bobAmplitude() == 0f ? 0f
                : ring.bobAmplitude() * Mth.sin(ticks * (2 * Mth.PI / BOB_PERIOD_TICKS));
        // Spread the bubbles evenly round a full circle, whichever way the ring turns.
        float degrees = ticks * ring.orbitDegreesPerTick() + (360f * index / count);
        float angle = (float) Math.toRadians(degrees);

        // Angle 0 places the bubble at +x of the centre; 90 degrees places it at +z.
        return ring.centre().add(
                Mth.cos(angle) * ring.ringRadius(),
                bob,
                Mth.sin(angle) * ring.ringRadius());
    }

    // ------------------------------------------------------------------
    // Picking
    // ------------------------------------------------------------------

    /**
     * The content of the nearest bubble hit by the look ray within
     * {@code maxDistance}, or {@code null} if none is hit.
     */
    public static BubbleContent pick(ResourceKey<Level> dimension, Vec3 eye, Vec3 look, float ticks, double maxDistance) {
        BubbleContent best = null;
        // Starting at maxDistance means only hits strictly nearer than it count. Each later hit
        // must be strictly nearer than the best so far.
        double bestDistance = maxDistance;

        for (Ring ring : rings) {
            if (!ring.dimension().equals(dimension)) continue;
            // Built the same way as for rendering, so index i names the same bubble both times.
            List<BubbleContent> content = liveContent(ring.kind());
            int count = content.size();
            for (int i = 0; i < count; i++) {
                Vec3 pos = bubblePosition(ring, i, count, ticks);
                // Example: 0.55 * 1.6 gives a pick radius of 0.88 blocks.
                double radius = ring.bubbleRadius() * PICK_RADIUS_SCALE;
                double distance = raySphereDistance(eye, look, pos, radius);
                if (distance >= 0 && distance < bestDistance) {
                    bestDistance = distance;
                    best = content.get(i);
                }
            }
        }
        return best;
    }

    /** Distance along {@code dir} to the sphere, or -1 for a miss. {@code dir} must be unit length. */
    private static double raySphereDistance(Vec3 origin, Vec3 dir, Vec3 centre, double radius) {
        Vec3 toCentre = centre.subtract(origin);
        // along is how far down the ray the centre lies. sideSq is the squared distance from the
        // centre to the ray's line.
        double along = toCentre.dot(dir);
        double sideSq = toCentre.dot(toCentre) - along * along;
        double radiusSq = radius * radius;
        if (sideSq > radiusSq) return -1;

        double half = Math.sqrt(radiusSq - sideSq);
        // The near entry point. Example: a centre 5 ahead on the ray with radius 0.88 gives 4.12.
        // An eye inside the sphere, or a sphere behind the eye, gives a negative value and counts
        // as a miss.
        double near = along - half;
        return near >= 0 ? near : -1;
    }
}
