package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.util.Unit;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentInternals;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Stand-in for Minecraft's ServerPlayer: a player on the server, with its server, connection, stats, menus and respawn point. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private boolean disconnected;
    private int containerCounter;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void setServerLevel(ServerLevel level) {
        setLevel(level);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Dimension", level().dimension().location().toString());
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int increment) {
        stats.increment(this, stat, increment);
    }

    /**
     * This is always false here, whereas the game answers from the player's game mode and gives
     * true in spectator mode.
     */
    @Override
    public boolean isSpectator() {
        return false;
    }

    /**
     * This reads the instabuild ability here, whereas the game checks whether the player's game
     * mode is creative.
     */
    @Override
    public boolean isCreative() {
        return getAbilities().instabuild;
    }

    /**
     * Only the flag is set here, whereas the game also ejects passengers and wakes a sleeping
     * player.
     */
    public void disconnect() {
        disconnected = true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), getPermissionLevel(), server);
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    public boolean isRespawnForced() {
        return respawnForced;
    }

    /**
     * sendMessage is ignored here, whereas the game sends the spawn-set message when it is true
     * and the position or dimension changes.
     */
    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos position, float angle, boolean forced, boolean sendMessage) {
        if (position == null) {
            respawnPosition = null;
            respawnDimension = Level.OVERWORLD;
            respawnAngle = 0.0F;
            respawnForced = false;
        } else {
            respawnPosition = position.immutable();
            respawnDimension = dimension;
            respawnAngle = angle;
            respawnForced = forced;
        }
    }

    /**
     * No open-screen packet is sent and no container-open event is posted here, unlike the game.
     */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider menu) {
        if (menu == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu created = menu.createMenu(containerCounter, getInventory(), this);
        if (created == null) return OptionalInt.empty();
        containerMenu = created;
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        inventoryMenu.broadcastChanges();
        super.closeContainer();
    }

    /**
     * The game also refuses an obstructed bed or one with monsters near, skips the range check for
     * creative players, and sets the respawn point even when sleep is refused by day; here the
     * point is set only when sleep starts.
     */
    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        BedSleepingProblem problem = null;
        if (isSleeping() || !isAlive()) {
            problem = BedSleepingProblem.OTHER_PROBLEM;
        } else if (Math.abs(getX() - (pos.getX() + 0.5)) > 3.0 || Math.abs(getY() - pos.getY()) > 2.0 || Math.abs(getZ() - (pos.getZ() + 0.5)) > 3.0) {
            problem = BedSleepingProblem.TOO_FAR_AWAY;
        } else if (level().isDay()) {
            problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
        }
        CanPlayerSleepEvent event = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, problem));
        problem = event.getProblem();
        if (problem != null) return Either.left(problem);
        setRespawnPosition(level().dimension(), pos, getYRot(), false, true);
        startSleeping(pos);
        return Either.right(Unit.INSTANCE);
    }

    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        if (newLevel == level()) {
            moveTo(x, y, z, yRot, xRot);
            setYHeadRot(yRot);
        } else {
            changeDimension(new DimensionTransition(newLevel, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot, DimensionTransition.DO_NOTHING));
        }
    }

    @Nullable
    @Override
    public Entity changeDimension(DimensionTransition transition) {
        if (isRemoved() || isSleeping()) return null;
        ServerLevel destination = transition.newLevel();
        ServerLevel origin = serverLevel();
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.dimension())).isCanceled()) return null;
        Vec3 pos = transition.pos();
        if (destination == origin) {
            moveTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.speed());
            transition.postDimensionTransition().onTransition(this);
            return this;
        }
        stopRiding();
        if (connection != null) connection.send(new ClientboundRespawnPacket(destination.dimension()));
        origin.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(destination);
        moveTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        destination.addDuringTeleport(this);
        transition.postDimensionTransition().onTransition(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        return this;
    }

    // The new player after respawn takes over what the old one keeps: attachments (all, or those copied on death),
    // and on a return from the End the inventory (the keepInventory game rule is not stood in for).
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, that.getInventory().getItem(i).copy());
            }
            getInventory().selected = that.getInventory().selected;
        }
        if (keepEverything) setHealth(that.getHealth());
        AttachmentInternals.copyEntityAttachments(that, this, !keepEverything);
        getPersistentData().merge(that.getPersistentData());
        setRespawnPosition(that.respawnDimension, that.respawnPosition, that.respawnAngle, that.respawnForced, false);
    }
}
