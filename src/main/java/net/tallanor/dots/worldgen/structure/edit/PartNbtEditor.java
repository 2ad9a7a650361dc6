/*
 * Edits a part template file as raw NBT. readPart and writePart load and store the tag with
 * gzip-compressed NbtIo. mergeSubregion replaces one box of the part with blocks captured from the
 * live world. It clips the selection to the piece, converts it to the part's local frame through
 * PartCoordinateResolver, and drops existing blocks inside that local box. It then appends the
 * captured blocks with positions and states converted to the local frame, and extends the palette
 * with any new states. Only the tag is mutated, so callers read the file, merge, and then write it
 * back.
 */
package net.tallanor.dots.worldgen.structure.edit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.worldgen.structure.LargeTemplatePiece;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Reads, edits and writes a part template ({@code .nbt}) as raw NBT. The part file is only mutated in place as NBT
 * ({@link #mergeSubregion}), replacing its {@code blocks} and {@code palette} and updating {@code DataVersion}; other tags are kept.
 */
public final class PartNbtEditor {
    /**
     * blocksAdded counts every captured position, air included, because the capture passes no
     * block to ignore.
     */
    public record MergeResult(int blocksRemoved, int blocksAdded) {}

    private PartNbtEditor() {}

    /**
     * unlimitedHeap lifts the read size limit, so large parts load in full.
     */
    public static CompoundTag readPart(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
        }
    }

    /**
     * Creates missing parent directories first; an existing file at the path is overwritten.
     */
    public static void writePart(Path file, CompoundTag tag) throws IOException {
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
            NbtIo.writeCompressed(tag, out);
        }
    }

    /**
     * Captures the live world region {@code worldSelection}, converts it to the part's local frame, and merges it into
     * {@code existingPartTag} (a part's raw NBT, mutated in place) as a sub-region replacement: blocks inside the converted
     * selection box are dropped and the captured blocks appended, then the palette is rebuilt as the union. Captured entities
     * are not merged.
     */
    public static MergeResult mergeSubregion(CompoundTag existingPartTag, ServerLevel level, LargeTemplatePiece piece, BoundingBox worldSelection) {
        // Clipping to the piece's full box means only blocks the piece owns are captured and
        // replaced.
        BoundingBox worldBox = intersection(worldSelection, piece.fullBoundingBox());
        BoundingBox localBox = PartCoordinateResolver.worldToLocalBox(worldBox, piece);

        // Capture the world region as a template, then read its saved blocks and palette.
        StructureTemplate capture = new StructureTemplate();
        BlockPos worldMin = new BlockPos(worldBox.minX(), worldBox.minY(), worldBox.minZ());
        // Spans are inclusive block counts; for example, X from 10 to 14 gives a capture width of
        // 5.
        Vec3i captureSize = new Vec3i(worldBox.getXSpan(), worldBox.getYSpan(), worldBox.getZSpan());
        capture.fillFromWorld(level, worldMin, captureSize, true, null);
        CompoundTag capturedTag = capture.save(new CompoundTag());

        HolderGetter<Block> blockLookup = level.registryAccess().lookupOrThrow(Registries.BLOCK);

        // Existing palette entries keep their positions, so the state indices of the kept blocks
        // stay valid.
        List<CompoundTag> palette = new ArrayList<>();
        ListTag existingPalette = existingPartTag.getList("palette", Tag.TAG_COMPOUND);
        for (int i = 0; i < existingPalette.size(); i++) {
            palette.add(existingPalette.getCompound(i).copy());
        }
        // Palette entries are matched by their SNBT string, so identical states share one index.
        Map<String, Integer> paletteIndex = new LinkedHashMap<>();
        for (int i = 0; i < palette.size(); i++) {
            paletteIndex.put(palette.get(i).toString(), i);
        }

        List<Entry> entries = new ArrayList<>();
        ListTag existingBlocks = existingPartTag.getList("blocks", Tag.TAG_COMPOUND);
        int removed = 0;
        // An existing block whose local position lies inside the converted box is removed and
        // counted.
        for (int i = 0; i < existingBlocks.size(); i++) {
            CompoundTag blockTag = existingBlocks.getCompound(i);
            BlockPos pos = readPos(blockTag);
            if (localBox.isInside(pos)) {
                removed++;
                continue;
            }
            entries.add(new Entry(pos, blockTag.getInt("state"), blockTag.contains("nbt") ? blockTag.getCompound("nbt") : null));
        }

        ListTag capturedPalette = capturedTag.getList("palette", Tag.TAG_COMPOUND);
        ListTag capturedBlocks = capturedTag.getList("blocks", Tag.TAG_COMPOUND);
        int added = 0;
        for (int i = 0; i < capturedBlocks.size(); i++) {
            CompoundTag blockTag = capturedBlocks.getCompound(i);
            BlockPos captureLocalPos = readPos(blockTag);
            // Captured positions are relative to worldMin; adding it back gives the world
            // position, which is then mapped into the part's frame.
            BlockPos worldPos = worldMin.offset(captureLocalPos);
            BlockPos partLocalPos = PartCoordinateResolver.worldToLocal(worldPos, piece);
            CompoundTag paletteEntry = capturedPalette.getCompound(blockTag.getInt("state"));
            // The captured state is stored in world orientation, so it is rotated and mirrored
            // back to match the template's frame.
            BlockState state = NbtUtils.readBlockState(blockLookup, paletteEntry);
            BlockState localState = PartCoordinateResolver.worldToLocalState(state, piece);

            CompoundTag localPaletteEntry = NbtUtils.writeBlockState(localState);
            String key = localPaletteEntry.toString();
            // A state already in the palette reuses its index; a new one is appended at the end
            // and registered.
            Integer index = paletteIndex.get(key);
            if (index == null) {
                index = palette.size();
                palette.add(localPaletteEntry);
                paletteIndex.put(key, index);
            }
            entries.add(new Entry(partLocalPos, index, blockTag.contains("nbt") ? blockTag.getCompound("nbt") : null));
            added++;
        }

        // Kept blocks are written first, followed by the captured blocks in capture order.
        ListTag newBlocks = new ListTag();
        for (Entry entry : entries) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.put("pos", writePos(entry.pos()));
            blockTag.putInt("state", entry.state());
            if (entry.nbt() != null) {
                blockTag.put("nbt", entry.nbt());
            }
            newBlocks.add(blockTag);
        }
        ListTag newPalette = new ListTag();
        newPalette.addAll(palette);

        existingPartTag.put("blocks", newBlocks);
        existingPartTag.put("palette", newPalette);
        // Stamps the tag with the running game's data version.
        NbtUtils.addCurrentDataVersion(existingPartTag);
        return new MergeResult(removed, added);
    }

    private record Entry(BlockPos pos, int state, CompoundTag nbt) {}

    /**
     * Expects pos as a list of three ints in x, y, z order, the same layout that writePos
     * produces.
     */
    private static BlockPos readPos(CompoundTag blockTag) {
        ListTag posTag = blockTag.getList("pos", Tag.TAG_INT);
        return new BlockPos(posTag.getInt(0), posTag.getInt(1), posTag.getInt(2));
    }

    private static ListTag writePos(BlockPos pos) {
        ListTag posTag = new ListTag();
        posTag.add(IntTag.valueOf(pos.getX()));
        posTag.add(IntTag.valueOf(pos.getY()));
        posTag.add(IntTag.valueOf(pos.getZ()));
        return posTag;
    }

    /**
     * Takes the larger min and the smaller max on each axis.
     */
    private static BoundingBox intersection(BoundingBox a, BoundingBox b) {
        return new BoundingBox(
                Math.max(a.minX(), b.minX()), Math.max(a.minY(), b.minY()), Math.max(a.minZ(), b.minZ()),
                Math.min(a.maxX(), b.maxX()), Math.min(a.maxY(), b.maxY()), Math.min(a.maxZ(), b.maxZ()));
    }
}
