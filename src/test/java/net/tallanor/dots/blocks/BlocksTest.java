/*
 * Places and inspects mod blocks in the shared test world. Mirrors and a shelf are placed through
 * their item's useOn, as a player's click would place them, and then their block states, menu and
 * block entity are checked. Each placing test uses fixed coordinates and sets every position it
 * touched back to air in a finally block. The sign test only checks that the vanilla sign block
 * entity types accept the soul sign blocks.
 */
package net.tallanor.dots.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.blocks.entity.ShelfBlockEntity;
import net.tallanor.dots.registry.DawnBlockRegistry;
import org.junit.jupiter.api.Test;

/** Job 23: the building sets, soul wood (signs, boat, flammability), exact-colour beacon glass, the Dark Sea tide fluid, sun and shadow blocks, shelves hold items, mirrors join. */
class BlocksTest {
    private final ModHost host = TestGame.host();

    // the game's use path: the held block item is used on the face of the block clicked
    private BlockState place(ServerPlayer player, ItemStack stack, BlockPos against, Direction face) {
        // Using an item needs a solid block to click, so an air target is filled with iron first.
        // The new block lands on the neighbour in the clicked face's direction, and that state is
        // returned.
        if (player.level().getBlockState(against).isAir()) player.level().setBlock(against, Blocks.IRON_BLOCK.defaultBlockState(), 3);
        stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false)));
        return player.level().getBlockState(against.relative(face));
    }

    @Test
    void mirrorsPlacedSideBySideOnOneWallJoin() {
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos wall = new BlockPos(30, 70, 30);
        try {
            // Both mirrors go on the north faces of two wall blocks side by side, so they sit next
            // to each other facing north.
            BlockState first = place(player, new ItemStack(DawnBlockRegistry.MIRROR_ITEM.get()), wall, Direction.NORTH);
            BlockState beside = place(player, new ItemStack(DawnBlockRegistry.MIRROR_ITEM.get()), wall.offset(1, 0, 0), Direction.NORTH);
            assertEquals(Direction.NORTH, beside.getValue(MirrorBlock.FACING));
            assertTrue(beside.getValue(MirrorBlock.LEFT) || beside.getValue(MirrorBlock.RIGHT), "joins the mirror beside it");
            // The first mirror is read again because placing its neighbour updates it, and the
            // state returned at its own placement predates the join.
            first = level.getBlockState(wall.relative(Direction.NORTH));
            assertTrue(first.getValue(MirrorBlock.LEFT) || first.getValue(MirrorBlock.RIGHT), "which joins the one placed beside it");
            assertFalse(first.getValue(MirrorBlock.UP) || first.getValue(MirrorBlock.DOWN));
            // Clicking the west face of wall+(1,1,-1) puts this mirror at wall+(0,1,-1), directly
            // above the first mirror but facing west, so no side or downward link should form.
            BlockState turned = place(player, new ItemStack(DawnBlockRegistry.MIRROR_ITEM.get()), wall.offset(1, 1, -1), Direction.WEST);
            assertFalse(turned.getValue(MirrorBlock.RIGHT) || turned.getValue(MirrorBlock.LEFT) || turned.getValue(MirrorBlock.DOWN),
                    "a mirror facing another way does not join");
        } finally {
            // These are the three clicked blocks that place filled with iron, and the three
            // mirrors at (0,0,-1), (1,0,-1) and (0,1,-1) relative to the wall.
            for (BlockPos pos : new BlockPos[] {wall, wall.offset(1, 0, 0), wall.offset(1, 1, -1),
                    wall.offset(0, 0, -1), wall.offset(1, 0, -1), wall.offset(0, 1, -1)}) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    @Test
    void aShelfOpensItsSlotsAndKeepsWhatIsPutOnIt() {
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos floor = new BlockPos(34, 70, 30);
        // Uses whichever shelf variant the registry map yields first. Placed on the floor's top
        // face, it sits at floor.above().
        BlockState shelf = place(player, new ItemStack(DawnBlockRegistry.SHELVES.values().iterator().next().get()), floor, Direction.UP);
        BlockPos pos = floor.above();
        try {
            ShelfBlockEntity entity = assertInstanceOf(ShelfBlockEntity.class, level.getBlockEntity(pos));
            // Using the shelf with an empty hand opens its menu, which shows as containerMenu no
            // longer being the inventory menu.
            shelf.useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            assertFalse(player.containerMenu == player.inventoryMenu, "the shelf's slots open");
            player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 3));
            // Vanilla menus end with the player's 27 inventory slots and then 9 hotbar slots, so
            // size minus 9 is hotbar slot 0, where the ingots were put.
            int playerSlot = player.containerMenu.slots.size() - 9;
            // quickMoveStack is the shift-click path, which moves the ingots onto the shelf.
            player.containerMenu.quickMoveStack(player, playerSlot);
            assertEquals(3, entity.getItem(0).getCount(), "shift-clicked onto the shelf");

            // A fresh block entity loaded from the saved tag shows the contents survive a save and
            // load without touching the world.
            ShelfBlockEntity loaded = new ShelfBlockEntity(pos, shelf);
            loaded.loadWithComponents(entity.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
            assertTrue(loaded.getItem(0).is(Items.IRON_INGOT), "what it holds is saved");
        } finally {
            // The menu is closed and the inventory cleared before removing the blocks, so the
            // player carries nothing into later tests.
            player.closeContainer();
            player.getInventory().clearContent();
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(floor, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void soulSignsHaveTheirSignBlockEntities() {
        assertTrue(BlockEntityType.SIGN.isValid(DawnBlockRegistry.SOUL_SIGN.get().defaultBlockState()));
        assertTrue(BlockEntityType.SIGN.isValid(DawnBlockRegistry.SOUL_WALL_SIGN.get().defaultBlockState()));
        assertTrue(BlockEntityType.HANGING_SIGN.isValid(DawnBlockRegistry.SOUL_HANGING_SIGN.get().defaultBlockState()));
    }
}
