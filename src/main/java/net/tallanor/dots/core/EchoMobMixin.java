/*
 * Gives every Mob an echo owner, an echo state and two goal lists. The owner UUID sits in synced
 * entity data, so clients see it, while the state and lists are plain per-instance fields held
 * only on the side where they are set. The owner entry is registered in defineSynchedData, so the
 * getters and setters work only after that hook has run. Saving writes a "dots_echo" compound only
 * for owned mobs, and loading restores the owner and state from it.
 */
package net.tallanor.dots.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class EchoMobMixin implements IEchoEntity {

    /**
     * Static, so every Mob subclass shares this one accessor id; reads and writes fail unless the
     * builder hook below has defined it for the entity.
     */
    @Unique
    private static final EntityDataAccessor<Optional<UUID>> DOTS$DATA_ECHO_OWNER =
            SynchedEntityData.defineId(Mob.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * Not part of synced data, so clients keep the FOLLOW default unless they set it themselves;
     * it persists only through the save hooks below.
     */
    @Unique
    private EchoState dots$echoState = EchoState.FOLLOW;

    /**
     * Returned by reference from getInjectedGoals, so callers add and remove goals on this list
     * directly; it is not saved and is empty after a reload.
     */
    @Unique
    private final List<Goal> dots$injectedGoals = new ArrayList<>();

    @Unique
    private final List<Goal> dots$injectedTargetGoals = new ArrayList<>();

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void dots$defineEchoData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Defined as empty, so a mob that was never assigned an owner reads null from
        // getEchoOwner.
        builder.define(DOTS$DATA_ECHO_OWNER, Optional.empty());
    }

    @Override
    @Nullable
    public UUID getEchoOwner() {
        return ((Entity) (Object) this).getEntityData().get(DOTS$DATA_ECHO_OWNER).orElse(null);
    }

    @Override
    public void setEchoOwner(@Nullable UUID owner) {
        ((Entity) (Object) this).getEntityData().set(DOTS$DATA_ECHO_OWNER, Optional.ofNullable(owner));
    }

    @Override
    public EchoState getEchoState() {
        return dots$echoState;
    }

    @Override
    public void setEchoState(EchoState state) {
        this.dots$echoState = state;
    }

    @Override
    public List<Goal> getInjectedGoals() {
        return dots$injectedGoals;
    }

    @Override
    public List<Goal> getInjectedTargetGoals() {
        return dots$injectedTargetGoals;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void dots$saveEchoData(CompoundTag tag, CallbackInfo ci) {
        // Unowned mobs write nothing at all, so a non-default state on an unowned mob is lost on
        // save.
        if (getEchoOwner() == null) return;
        CompoundTag echo = new CompoundTag();
        echo.putUUID("Owner", getEchoOwner());
        echo.putString("State", dots$echoState.name());
        tag.put("dots_echo", echo);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void dots$loadEchoData(CompoundTag tag, CallbackInfo ci) {
        if (!tag.contains("dots_echo")) return;
        CompoundTag echo = tag.getCompound("dots_echo");
        if (echo.hasUUID("Owner")) {
            setEchoOwner(echo.getUUID("Owner"));
        }
        if (echo.contains("State")) {
            try {
                this.dots$echoState = EchoState.valueOf(echo.getString("State"));
            } catch (IllegalArgumentException e) {
                // A stored name that matches no EchoState constant falls back to FOLLOW instead of
                // failing the whole entity load.
                this.dots$echoState = EchoState.FOLLOW;
            }
        }
    }
}
