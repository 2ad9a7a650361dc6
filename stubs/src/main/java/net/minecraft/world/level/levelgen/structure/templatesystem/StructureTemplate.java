package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Stand-in for Minecraft's StructureTemplate: a saved box of block states (the .nbt format) that can be placed turned and mirrored. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public Vec3i getSize() {
        return size;
    }

    /**
     * withEntities is ignored and no entities are captured, where the game records the entities in
     * the box when it is true.
     */
    public void fillFromWorld(Level level, BlockPos pos, Vec3i size, boolean withEntities, @Nullable Block toIgnore) {
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) {
            return;
        }
        blocks.clear();
        this.size = size;
        for (int x = 0; x < size.getX(); x++) {
            for (int y = 0; y < size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockPos world = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(world);
                    if (toIgnore != null && state.is(toIgnore)) {
                        continue;
                    }
                    BlockEntity blockEntity = level.getBlockEntity(world);
                    CompoundTag nbt = blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess());
                    blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state, nbt));
                }
            }
        }
    }

    // Places the blocks (and block entity data) inside the settings' box, if any; entities are not placed by the stand-in.
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pos, StructurePlaceSettings settings, RandomSource random, int flags) {
        // The pos argument is never read and the settings' structure processors are not applied.
        // In the game, pos goes to those processors, which may change or drop each block before it
        // is set.
        if (blocks.isEmpty()) {
            return false;
        }
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo info : blocks) {
            BlockPos world = transform(info.pos(), settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).offset(offset);
            if (box != null && !box.isInside(world)) {
                continue;
            }
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            if (level.setBlock(world, state, flags) && info.nbt() != null) {
                BlockEntity blockEntity = level.getBlockEntity(world);
                if (blockEntity != null) {
                    CompoundTag tag = info.nbt().copy();
                    tag.putInt("x", world.getX());
                    tag.putInt("y", world.getY());
                    tag.putInt("z", world.getZ());
                    blockEntity.loadWithComponents(tag, level.registryAccess());
                }
            }
        }
        return true;
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos startPos) {
        return getBoundingBox(startPos, settings.getRotation(), settings.getRotationPivot(), settings.getMirror());
    }

    public BoundingBox getBoundingBox(BlockPos startPos, Rotation rotation, BlockPos pivotPos, Mirror mirror) {
        BlockPos a = transform(BlockPos.ZERO, mirror, rotation, pivotPos).offset(startPos);
        BlockPos b = transform(new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1), mirror, rotation, pivotPos).offset(startPos);
        return BoundingBox.fromCorners(a, b);
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    public CompoundTag save(CompoundTag tag) {
        ListTag palette = new ListTag();
        Map<BlockState, Integer> ids = new HashMap<>();
        ListTag blockList = new ListTag();
        for (StructureBlockInfo info : blocks) {
            Integer id = ids.get(info.state());
            if (id == null) {
                id = palette.size();
                ids.put(info.state(), id);
                palette.add(NbtUtils.writeBlockState(info.state()));
            }
            CompoundTag entry = new CompoundTag();
            entry.put("pos", intList(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
            entry.putInt("state", id);
            if (info.nbt() != null) {
                entry.put("nbt", info.nbt());
            }
            blockList.add(entry);
        }
        tag.put("blocks", blockList);
        tag.put("palette", palette);
        // The entities list is always written empty, because this stub never captures entities.
        tag.put("entities", new ListTag());
        tag.put("size", intList(size.getX(), size.getY(), size.getZ()));
        return NbtUtils.addCurrentDataVersion(tag);
    }

    public void load(HolderGetter<Block> blockLookup, CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        // When a "palettes" list is present, only its first palette is kept, whereas the game
        // loads every palette and picks one per placement; any "entities" list in the tag is not
        // read.
        ListTag paletteTag = tag.contains("palettes", Tag.TAG_LIST)
                ? tag.getList("palettes", Tag.TAG_LIST).getList(0) : tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockLookup, paletteTag.getCompound(i)));
        }
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag entry = blockList.getCompound(i);
            ListTag p = entry.getList("pos", Tag.TAG_INT);
            blocks.add(new StructureBlockInfo(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)), palette.get(entry.getInt("state")),
                    entry.contains("nbt") ? entry.getCompound("nbt") : null));
        }
    }

    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int value : values) {
            list.add(IntTag.valueOf(value));
        }
        return list;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }
}
