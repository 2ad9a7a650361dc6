package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.tallanor.dots.client.ClientTransformationState;
import net.tallanor.dots.handlers.ConcealingHandler;
import net.tallanor.dots.handlers.MantleOfLiesHandler;
import net.tallanor.dots.handlers.TrueNameDisplayHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side handler for transformation player rendering.
 * <p>
 * Not an event subscriber; its methods are called directly.
 * <p>
 * Keeps a proxy entity per transformed player, syncs the player's state onto it and
 * renders it with the vanilla renderer for its entity type.
 */
public class TransformationPlayerRenderHandler {

    /** Cached proxy entity per player for animation sync. */
    private static final Map<UUID, LivingEntity> PROXIES = new HashMap<>();

    /** Cached entity type per player — when it changes, the proxy is recreated. */
    private static final Map<UUID, EntityType<?>> PROXY_TYPES = new HashMap<>();

    /**
     * Called on logout — clear all cached proxies and client transformation states.
     */
    public static void onLoggingOut() {
        // The transformation, mantle, concealing and true-name handlers all hold per-player state,
        // so it is cleared along with the proxies and nothing from one session carries into the
        // next.
        ClientTransformationState.clearAll();
        MantleOfLiesHandler.clearAll();
        ConcealingHandler.clearAll();
        TrueNameDisplayHandler.clearAll();
        PROXIES.clear();
        PROXY_TYPES.clear();
    }

    /**
     * Try to render a transformed player using a vanilla entity renderer.
     *
     * @return true if rendered
     */
    public static boolean renderProxy(AbstractClientPlayer player, float partialTick,
                                      PoseStack poseStack, MultiBufferSource buffer, int light) {
        EntityType<?> transformationType = ClientTransformationState.get(player.getUUID());
        if (transformationType == null) {
            // With no transformation, this player's proxy and cached type are both dropped, so a
            // later transformation starts from a new entity.
            PROXIES.remove(player.getUUID());
            PROXY_TYPES.remove(player.getUUID());
            return false;
        }

        LivingEntity proxy = getOrCreateProxy(player, transformationType);
        // Null comes back when there is no client level, when creating the entity throws, or when
        // the type does not create a living entity.
        if (proxy == null) return false;

        syncProxy(player, proxy, partialTick);

        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super LivingEntity> renderer = dispatcher.getRenderer(proxy);
        if (renderer == null) return false;

        // Interpolates between the previous and current yaw that syncProxy has just copied from
        // the player.
        float yaw = Mth.rotLerp(partialTick, proxy.yRotO, proxy.getYRot());
        renderer.render(proxy, yaw, partialTick, poseStack, buffer, light);

        return true;
    }

    @Nullable
    public static LivingEntity getProxy(UUID uuid) {
        return PROXIES.get(uuid);
    }

    @Nullable
    private static LivingEntity getOrCreateProxy(AbstractClientPlayer player, EntityType<?> type) {
        UUID uuid = player.getUUID();
        // EntityType instances are compared by reference. A changed type falls through, and a new
        // proxy replaces both map entries.
        if (PROXY_TYPES.get(uuid) == type) {
            LivingEntity existing = PROXIES.get(uuid);
            if (existing != null) return existing;
        }

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return null;

        try {
            Entity entity = type.create(level);
            if (!(entity instanceof LivingEntity living)) return null;

            // The proxy is held only in PROXIES, and noPhysics is set before it is cached.
            living.noPhysics = true;

            PROXIES.put(uuid, living);
            PROXY_TYPES.put(uuid, type);
            return living;
        } catch (Exception e) {
            // Nothing is cached on failure, so the next render call tries to create the proxy
            // again.
            return null;
        }
    }

    private static void syncProxy(AbstractClientPlayer player, LivingEntity proxy, float partialTick) {
        // The old tick count is kept because this method runs on every rendered frame, while the
        // walk animation should advance only when the player's tick count changes.
        int previousTick = proxy.tickCount;
        proxy.tickCount = player.tickCount;

        // Both previous and current positions are copied so the renderer's partial-tick
        // interpolation matches the player's.
        proxy.xo = player.xo;
        proxy.yo = player.yo;
        proxy.zo = player.zo;
        proxy.setPosRaw(player.getX(), player.getY(), player.getZ());

        proxy.yRotO = player.yRotO;
        proxy.setYRot(player.getYRot());
        proxy.xRotO = player.xRotO;
        proxy.setXRot(player.getXRot());
        proxy.yBodyRotO = player.yBodyRotO;
        proxy.yBodyRot = player.yBodyRot;
        proxy.yHeadRotO = player.yHeadRotO;
        proxy.yHeadRot = player.yHeadRot;

        proxy.setDeltaMovement(player.getDeltaMovement());
        proxy.setOnGround(player.onGround());
        proxy.setSprinting(player.isSprinting());
        proxy.setSwimming(player.isSwimming());
        proxy.setPose(player.getPose());
        proxy.setRemainingFireTicks(player.getRemainingFireTicks());
        proxy.setInvisible(player.isInvisible());
        proxy.setGlowingTag(player.isCurrentlyGlowing());

        proxy.hurtTime = player.hurtTime;
        proxy.hurtDuration = player.hurtDuration;
        proxy.deathTime = player.deathTime;

        proxy.swinging = player.swinging;
        proxy.swingingArm = player.swingingArm;
        proxy.swingTime = player.swingTime;
        proxy.attackAnim = player.attackAnim;
        proxy.oAttackAnim = player.oAttackAnim;

        if (proxy.tickCount != previousTick) {
            // At two frames per tick, the first frame after tickCount changes updates
            // walkAnimation, and the second frame sees equal counts and skips it.
            proxy.walkAnimation.update(player.walkAnimation.speed(), 1.0F);
        }

        proxy.setItemSlot(EquipmentSlot.MAINHAND, player.getMainHandItem());
        proxy.setItemSlot(EquipmentSlot.OFFHAND, player.getOffhandItem());
        proxy.setItemSlot(EquipmentSlot.HEAD, player.getItemBySlot(EquipmentSlot.HEAD));
        proxy.setItemSlot(EquipmentSlot.CHEST, player.getItemBySlot(EquipmentSlot.CHEST));
        proxy.setItemSlot(EquipmentSlot.LEGS, player.getItemBySlot(EquipmentSlot.LEGS));
        proxy.setItemSlot(EquipmentSlot.FEET, player.getItemBySlot(EquipmentSlot.FEET));

        // Name shown on the proxy: the mantle's hidden name, else the concealed name,
        // else the player's display name.
        UUID uuid = player.getUUID();
        if (MantleOfLiesHandler.isMantled(uuid)) {
            proxy.setCustomName(MantleOfLiesHandler.hiddenName());
        } else if (ConcealingHandler.isConcealed(uuid)) {
            proxy.setCustomName(ConcealingHandler.hiddenName());
        } else {
            proxy.setCustomName(player.getDisplayName());
        }
        // The name is shown whichever of the three branches above picked it.
        proxy.setCustomNameVisible(true);
    }

}
