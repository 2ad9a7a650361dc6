package net.tallanor.dots.gateway;

import javax.annotation.Nullable;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A capability attached to a {@link GatewayBlockEntity}, typically affecting the area around the
 * gateway. The owner's player may be {@code null}, so components should handle that.
 */
public abstract class GatewayComponent {

    /** Stable identifier of this component. */
    public abstract String getId();

    /**
     * Display name shown to players; unlike getId it is free text and can change without affecting
     * identity.
     */
    public abstract String getName();

    /** One-line description shown in the GUI. Defaults to empty. */
    public String getDescription() {
        // Empty rather than null, so callers can show it without a null check.
        return "";
    }

    /**
     * Called every server tick while the gateway is active. Override to apply the effect.
     *
     * @param owner the gateway's owner, or {@code null} if unavailable right now
     */
    public void tick(ServerLevel level, BlockPos pos, GatewayBlockEntity gateway, @Nullable ServerPlayer owner) {
    }

    /** Persists this component's own settings (e.g. a configured range). */
    public void save(CompoundTag tag) {
    }

    /**
     * Reads back what save wrote; components with no settings keep this no-op.
     */
    public void load(CompoundTag tag) {
    }
}
