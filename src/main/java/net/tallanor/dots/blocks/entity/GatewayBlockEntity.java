/*
 * Stores a gateway machine's owner, feature components, disguise and invisibility, and makes
 * face-adjacent gateway blocks behave as one machine. On the server, resolveGroup flood-fills
 * connected GatewayBlock positions, picks the lowest member as controller and moves every other
 * member's owner and components into it; results are cached on each member until markGroupDirty.
 * The static tick resolves the group when dirty, then ticks this entity's components with the
 * online owner or null. Disguise and invisibility changes are saved, pushed to clients as block
 * updates carrying the update tag, and trigger a light recheck.
 */
package net.tallanor.dots.blocks.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.tallanor.dots.blocks.GatewayBlock;
import net.tallanor.dots.gateway.GatewayComponent;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.tallanor.dots.registry.GatewayComponentRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GatewayBlockEntity extends BlockEntity {

    // Upper bound on how many positions the group flood-fill visits.
    private static final int MAX_GROUP_SIZE = 256;

    /** UUID of the set owner, or null if the machine has no owner yet. */
    @Nullable
    private UUID ownerId;

    /** Name of the owner, cached so we can show it even if they're offline. */
    private String ownerName = "";

    /** The installed feature components, in insertion order. */
    private final Map<ResourceLocation, GatewayComponent> components = new LinkedHashMap<>();

    /** A block state the gateway disguises itself as, or null for its normal look. */
    @Nullable
    private BlockState disguiseState;

    /** Whether the machine is hidden from view. */
    private boolean invisible;

    /** Cached result of the group resolution; recomputed when marked dirty. */
    private boolean groupDirty = true;
    /**
     * Controller position from the last resolveGroup; while null, getController returns this
     * entity.
     */
    private BlockPos controllerPos = null;
    /**
     * Every position the last flood-fill reached, one list instance shared by all members; empty
     * until resolved.
     */
    private List<BlockPos> groupPositions = List.of();

    public GatewayBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.GATEWAY.get(), pos, state);
    }

    // -------------------------------------------------------------------------
    // Ownership
    // -------------------------------------------------------------------------

    public boolean hasOwner() {
        return ownerId != null;
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /** Sets the owner to the given player, without any checks. */
    public void setOwner(Player player) {
        // The display name is captured now for later offline display; setChanged makes the new
        // owner persist.
        this.ownerId = player.getUUID();
        this.ownerName = player.getName().getString();
        setChanged();
    }

    /**
     * Claims this machine for the player. Returns false if it already belongs to someone.
     */
    public boolean claimIfUnowned(Player player) {
        if (hasOwner()) return false;
        setOwner(player);
        return true;
    }

    public boolean isOwner(Player player) {
        // A null owner never matches, so no player counts as owner of an unowned machine.
        return ownerId != null && ownerId.equals(player.getUUID());
    }

    // -------------------------------------------------------------------------
    // Components
    // -------------------------------------------------------------------------

    public void addComponent(ResourceLocation id) {
        // Duplicate ids are ignored, keeping the installed component and its state.
        if (components.containsKey(id)) return;
        GatewayComponent component = GatewayComponentRegistry.create(id);
        // An id the registry cannot build is dropped silently.
        if (component == null) return;
        components.put(id, component);
        setChanged();
    }

    public void removeComponent(ResourceLocation id) {
        // Marks changed only if something was actually removed.
        if (components.remove(id) != null) {
            setChanged();
        }
    }

    public boolean hasComponent(ResourceLocation id) {
        return components.containsKey(id);
    }

    @Nullable
    public GatewayComponent getComponent(ResourceLocation id) {
        return components.get(id);
    }

    public Collection<GatewayComponent> getComponents() {
        // Returns the map's live values view, so callers see later additions and removals.
        return components.values();
    }

    /** Live view of every installed component keyed by its registry id. */
    public Map<ResourceLocation, GatewayComponent> getComponentsById() {
        return components;
    }

    /** Forces a group re-resolution on the next access or tick. */
    public void markGroupDirty() {
        groupDirty = true;
    }

    // -------------------------------------------------------------------------
    // Multiblock groups — adjacent (6-direction) gateway blocks act as one machine.
    // The lowest/west/north block is the "controller"; the other members' owner and
    // components are merged into the controller, so the whole group shares them.
    // -------------------------------------------------------------------------

    /** The controller of this machine's group (itself if no other machine blocks touch it). */
    public GatewayBlockEntity getController() {
        // On the client resolution does nothing, so controllerPos stays null and the entity
        // returns itself.
        if (groupDirty) resolveGroup();
        // Falls back to this when the stored position no longer holds a gateway block entity, such
        // as after the controller was broken and before re-resolution.
        if (controllerPos != null && level != null
                && level.getBlockEntity(controllerPos) instanceof GatewayBlockEntity controller) {
            return controller;
        }
        return this;
    }

    /** All gateway block entities connected (6-direction adjacency) to this machine, this included. */
    public List<GatewayBlockEntity> getGroup() {
        if (groupDirty) resolveGroup();
        List<GatewayBlockEntity> group = new ArrayList<>();
        if (level != null) {
            // Positions whose block entity is gone or not a gateway are skipped.
            for (BlockPos p : groupPositions) {
                if (level.getBlockEntity(p) instanceof GatewayBlockEntity member) {
                    group.add(member);
                }
            }
        }
        // Ensures a non-empty result, as on the client where groupPositions stays empty.
        if (group.isEmpty()) group.add(this);
        return group;
    }

    /** Flood-fills adjacent gateway blocks and merges their data into a single controller. */
    private void resolveGroup() {
        // Client levels never resolve, leaving groupDirty true there.
        if (level == null || level.isClientSide) return;

        // LinkedHashSet keeps discovery order, which becomes the order of groupPositions and of
        // members.
        Set<BlockPos> seen = new LinkedHashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        seen.add(getBlockPos());
        queue.add(getBlockPos());
        // Breadth-first search that stops taking new nodes at 256 seen, but one expansion can
        // still add several neighbours, e.g. 255 seen plus five new ones gives 260.
        while (!queue.isEmpty() && seen.size() < MAX_GROUP_SIZE) {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                // Unloaded neighbours are not probed, so gateway blocks beyond unloaded chunks are
                // left out of this group.
                if (seen.contains(next) || !level.isLoaded(next)) continue;
                // Membership is decided by block type; a position without a GatewayBlockEntity
                // stays in the positions list but not in members.
                if (level.getBlockState(next).getBlock() instanceof GatewayBlock) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }

        List<GatewayBlockEntity> members = new ArrayList<>();
        for (BlockPos p : seen) {
            if (level.getBlockEntity(p) instanceof GatewayBlockEntity member) {
                members.add(member);
            }
        }

        // Controller: lowest Y, then lowest X, then lowest Z — an arbitrary but stable pick.
        GatewayBlockEntity controller = this;
        // Starts from this and swaps in any member that compares lower: between (0,5,0) and
        // (3,4,9) the one at y=4 wins, and equal Y falls to lower X, then lower Z.
        for (GatewayBlockEntity member : members) {
            BlockPos a = member.getBlockPos();
            BlockPos b = controller.getBlockPos();
            if (a.getY() < b.getY()
                    || (a.getY() == b.getY() && (a.getX() < b.getX()
                    || (a.getX() == b.getX() && a.getZ() < b.getZ())))) {
                controller = member;
            }
        }

        // One list instance is handed to every member.
        List<BlockPos> positions = new ArrayList<>(seen);
        for (GatewayBlockEntity member : members) {
            // The controller is skipped so it never absorbs and clears its own data.
            if (member != controller) {
                controller.absorb(member);
            }
            // Every member, controller included, gets the same cached result and a clean flag, so
            // later access from any of them skips the flood-fill.
            member.controllerPos = controller.getBlockPos();
            member.groupPositions = positions;
            member.groupDirty = false;
        }
    }

    /** Pulls another member's ownership and components into this (the controller). */
    private void absorb(GatewayBlockEntity other) {
        boolean changed = false;
        // The controller keeps its own owner if it has one; otherwise it adopts the first owned
        // member it absorbs, in discovery order.
        if (this.ownerId == null && other.ownerId != null) {
            this.ownerId = other.ownerId;
            this.ownerName = other.ownerName;
            changed = true;
        }
        if (!other.components.isEmpty()) {
            for (Map.Entry<ResourceLocation, GatewayComponent> entry : other.components.entrySet()) {
                // putIfAbsent keeps the controller's component when both share an id; the member's
                // duplicate is discarded by the clear below.
                if (this.components.putIfAbsent(entry.getKey(), entry.getValue()) == null) {
                    changed = true;
                }
            }
            // The member is emptied entirely, so after resolution only the controller holds and
            // ticks components.
            other.components.clear();
            other.setChanged();
        }
        // Cleared whether or not its owner was adopted, so after resolution only the controller
        // holds an owner.
        if (other.ownerId != null) {
            other.ownerId = null;
            other.ownerName = "";
            other.setChanged();
        }
        // The controller is marked changed only when it gained an owner or a new component.
        if (changed) {
            setChanged();
        }
    }

    // -------------------------------------------------------------------------
    // Disguise
    // -------------------------------------------------------------------------

    public boolean hasDisguise() {
        return disguiseState != null;
    }

    @Nullable
    public Block getDisguiseBlock() {
        return disguiseState != null ? disguiseState.getBlock() : null;
    }

    @Nullable
    public BlockState getDisguiseState() {
        return disguiseState;
    }

    /** Disguise as a block in its default state. */
    public void setDisguiseBlock(Block block) {
        setDisguiseState(block.defaultBlockState());
    }

    /** Disguise as the exact given block state. */
    public void setDisguiseState(BlockState state) {
        // Order: persist, send a block update so clients redraw with the new look, then have the
        // light engine re-evaluate this position on the server.
        this.disguiseState = state;
        setChanged();
        syncToClient();
        refreshLight();
    }

    public void clearDisguise() {
        // No-op when not disguised, avoiding a needless save, packet and light check.
        if (disguiseState == null) return;
        disguiseState = null;
        setChanged();
        syncToClient();
        refreshLight();
    }

    // -------------------------------------------------------------------------
    // Invisibility
    // -------------------------------------------------------------------------

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        // An unchanged value sends nothing and skips the light check.
        if (this.invisible == invisible) return;
        this.invisible = invisible;
        setChanged();
        syncToClient();
        refreshLight();
    }

    private void refreshLight() {
        if (level != null && !level.isClientSide) {
            // Server-only; client levels skip the recheck.
            level.getLightEngine().checkBlock(getBlockPos());
        }
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            // Old and new state are the same because only block entity data changed;
            // UPDATE_CLIENTS makes the server resend this block and its entity data to tracking
            // clients.
            level.sendBlockUpdated(getBlockPos(), state, state, Block.UPDATE_CLIENTS);
        }
    }

    // -------------------------------------------------------------------------
    // Tick
    // -------------------------------------------------------------------------

    public static void tick(Level level, BlockPos pos, BlockState state, GatewayBlockEntity be) {
        // Client ticks do nothing.
        if (level.isClientSide) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Resolving first means an entity just absorbed into another controller now has no
        // components and returns below.
        if (be.groupDirty) be.resolveGroup();
        if (be.components.isEmpty()) return;

        // Null when unowned or when the owner is not online on this server; components receive
        // that null.
        ServerPlayer owner = be.ownerId != null
                ? serverLevel.getServer().getPlayerList().getPlayer(be.ownerId)
                : null;

        // Components tick in insertion order, since the map is a LinkedHashMap.
        for (GatewayComponent component : be.components.values()) {
            component.tick(serverLevel, pos, be, owner);
        }
    }

    // -------------------------------------------------------------------------
    // NBT
    // -------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Group data is not saved; a loaded entity starts with groupDirty true and resolves on its
        // first server tick.
        super.saveAdditional(tag, registries);
        // No UUID is written for an unowned machine, which load reads back as null.
        if (ownerId != null) tag.putUUID("owner", ownerId);
        tag.putString("ownerName", ownerName);
        if (disguiseState != null) {
            // The block id is written alongside the full state; on load the state takes precedence.
            tag.putString("disguiseBlock", BuiltInRegistries.BLOCK.getKey(disguiseState.getBlock()).toString());
            tag.put("disguiseState", NbtUtils.writeBlockState(disguiseState));
        }
        // Only true is written; a missing key loads as false.
        if (invisible) tag.putBoolean("invisible", true);
        ListTag componentList = new ListTag();
        for (Map.Entry<ResourceLocation, GatewayComponent> entry : components.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            // Each component is stored as an id plus its own data compound, in map order.
            entryTag.putString("id", entry.getKey().toString());
            CompoundTag data = new CompoundTag();
            entry.getValue().save(data);
            entryTag.put("data", data);
            componentList.add(entryTag);
        }
        tag.put("components", componentList);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Every field is reset from the tag, so a value absent from it clears the previous one
        // instead of keeping it.
        this.ownerId = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        this.ownerName = tag.getString("ownerName");
        this.disguiseState = null;
        // The full state wins when both keys exist; the block id is read only when no state tag is
        // present.
        if (tag.contains("disguiseState")) {
            this.disguiseState = NbtUtils.readBlockState(
                    registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("disguiseState"));
        } else if (tag.contains("disguiseBlock")) {
            // Only the block id is stored: fall back to its default state.
            ResourceLocation id = ResourceLocation.tryParse(tag.getString("disguiseBlock"));
            if (id != null) {
                // An unknown or unparseable block id leaves the disguise null.
                BuiltInRegistries.BLOCK.getOptional(id).ifPresent(block -> this.disguiseState = block.defaultBlockState());
            }
        }
        this.invisible = tag.getBoolean("invisible");
        // Clearing first means loading, including client updates, replaces components rather than
        // merging, rebuilding each instance from the registry.
        components.clear();
        if (tag.contains("components", Tag.TAG_LIST)) {
            ListTag componentList = tag.getList("components", Tag.TAG_COMPOUND);
            for (int i = 0; i < componentList.size(); i++) {
                CompoundTag entryTag = componentList.getCompound(i);
                ResourceLocation id = ResourceLocation.tryParse(entryTag.getString("id"));
                // Unparseable ids and ids the registry cannot build are skipped, so their data is
                // gone after the next save.
                if (id == null) continue;
                GatewayComponent component = GatewayComponentRegistry.create(id);
                if (component == null) continue;
                component.load(entryTag.getCompound("data"));
                components.put(id, component);
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same fields as the world save, owner and component data included,
        // and read them through loadAdditional.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload comes from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
