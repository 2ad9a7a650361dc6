/*
 * Holds a three-slot container whose list the base class reads and replaces through getItems and
 * setItems. On the server, each setChanged compares the slots with a snapshot of copies, plays one
 * sound for what changed and sends a block update, so clients receive getUpdateTag and redraw the
 * items. A viewer counter, driven by the menu's startOpen and stopOpen, plays a sound at the first
 * open and at the last close. Loading also refreshes the snapshot, so items that are loaded never
 * sound as newly placed.
 */
package net.tallanor.dots.blocks.entity;

import net.tallanor.dots.blocks.menus.ShelfMenu;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.tallanor.dots.registry.DawnSoundRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The items on a shelf. Every change is synced to clients (the shelf draws its items) and
 * sounded: an item put on or taken off, one item swapped for another, or several slots changed
 * at once. The shelf also sounds as its menu is first opened and last closed.
 */
public class ShelfBlockEntity extends BaseContainerBlockEntity {

    /** Items a shelf holds, in one row. */
    public static final int SIZE = 3;

    /**
     * This is not final, because setItems and loadAdditional swap in a new list; shown always
     * holds its own copies.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    /** Copies of the items as last sounded and synced, to tell what a change did. */
    private final NonNullList<ItemStack> shown = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    /** Players with the menu open. */
    private int viewers;

    public ShelfBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.SHELF.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.dots.shelf");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new ShelfMenu(containerId, inventory, this);
    }

    @Override
    public void startOpen(Player player) {
        // The post-increment lets only the first viewer, who sees 0, play the activate sound. If
        // two players open the shelf, the sound plays once and viewers ends at 2.
        if (!remove && !player.isSpectator() && viewers++ == 0) {
            playSound(DawnSoundRegistry.SHELF_ACTIVATE.get());
        }
    }

    @Override
    public void stopOpen(Player player) {
        // The viewers > 0 check keeps the count from going negative on an unmatched stopOpen. With
        // two viewers, the first close leaves 1 and stays silent, and the second reaches 0 and
        // plays the deactivate sound.
        if (!remove && !player.isSpectator() && viewers > 0 && --viewers == 0) {
            playSound(DawnSoundRegistry.SHELF_DEACTIVATE.get());
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // The level is null before the entity is placed, and on the client only the base
        // bookkeeping runs. Sounds and syncing happen on the server.
        if (level == null || level.isClientSide) {
            return;
        }
        soundChanges();
        BlockState state = getBlockState();
        // Sending the unchanged state with UPDATE_CLIENTS makes the server push this entity's
        // update packet to nearby clients without touching the block.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /** Compares the items with {@link #shown}, plays the sound of what changed and records the new items. */
    private void soundChanges() {
        // Each slot that changed counts once, as placed, taken or swapped, according to how its
        // old and new stacks differ.
        int placed = 0;
        int taken = 0;
        int swapped = 0;
        for (int slot = 0; slot < SIZE; slot++) {
            ItemStack before = shown.get(slot);
            ItemStack now = items.get(slot);
            // matches compares item, components and count, so an untouched slot is skipped and its
            // snapshot is kept.
            if (ItemStack.matches(before, now)) {
                continue;
            }
            if (before.isEmpty()) {
                placed++;
            } else if (now.isEmpty()) {
                taken++;
            } else if (ItemStack.isSameItemSameComponents(before, now)) {
                if (now.getCount() > before.getCount()) {
                    placed++;
                } else {
                    taken++;
                }
            } else {
                swapped++;
            }
            // The copy keeps the snapshot apart from the live stack, which slots may change in
            // place later.
            shown.set(slot, now.copy());
        }
        int changed = placed + taken + swapped;
        if (changed == 0) {
            return;
        }
        SoundEvent sound;
        // Any change to two or more slots, such as a shift-click spreading one stack over two
        // slots, plays the multi-swap sound. A single change picks its sound by kind, and the
        // final else can only be one item taken.
        if (changed > 1) {
            sound = DawnSoundRegistry.SHELF_MULTI_SWAP.get();
        } else if (swapped == 1) {
            sound = DawnSoundRegistry.SHELF_SINGLE_SWAP.get();
        } else if (placed == 1) {
            sound = DawnSoundRegistry.SHELF_PLACE_ITEM.get();
        } else {
            sound = DawnSoundRegistry.SHELF_TAKE_ITEM.get();
        }
        playSound(sound);
    }

    private void playSound(SoundEvent sound) {
        if (level != null && !level.isClientSide) {
            // A null player sends the sound to everyone nearby, including the player who caused
            // it.
            level.playSound(null, worldPosition, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    private void rememberShown() {
        for (int slot = 0; slot < SIZE; slot++) {
            shown.set(slot, items.get(slot).copy());
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh empty list means that slots absent from the tag load as empty instead of keeping
        // earlier items. The client reads update tags through this method too.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Without this, the first setChanged after loading would compare against empty copies and
        // sound every loaded item as placed.
        rememberShown();
    }

    /** Clients get the items, empty slots included, so a taken item disappears from the shelf. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The true argument writes the item list even when every slot is empty, so a client that
        // loads it clears the last item.
        ContainerHelper.saveAllItems(tag, items, true, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create fills the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
