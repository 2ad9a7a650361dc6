/*
 * Places a structure template as one piece, optionally limited to a clip box. After each chunk's
 * placement it can run up to three passes over the placed region: giving chests a loot table,
 * filling a stone keel under the template's lowest blocks, and queuing a villager spawn at each
 * bed. The clip box narrows the piece's bounding box at construction and again on reload, and
 * postProcess uses it to cut the area handed to the template placer. Every setting except the
 * rotation pivot goes through addAdditionalSaveData and back through the tag constructor, so both
 * must use the same keys.
 */
package net.tallanor.dots.worldgen.structure;

import javax.annotation.Nullable;

import net.tallanor.dots.entities.AwakenedVillagerEntity;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.DawnStructureRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootTable;

public class LargeTemplatePiece extends TemplateStructurePiece {

    /**
     * When non-null, only blocks inside this box are placed or post-processed, and the piece's
     * bounding box is narrowed to it; it is saved as six ints, minimum corner first.
     */
    @Nullable private BoundingBox clipBox;
    /**
     * Only stored, saved and returned here; set after construction through setLandmark.
     */
    @Nullable private BlockPos landmark;
    /**
     * Applied to every chest found in the placed region; null skips the chest pass.
     */
    @Nullable private ResourceKey<LootTable> chestLootTable;
    private boolean fillKeel;
    private boolean spawnBedOccupants;

    public LargeTemplatePiece(StructureTemplateManager structureTemplateManager, ResourceLocation location, BlockPos pos, Rotation rotation, Mirror mirror, BlockPos rotationPivot) {
        this(structureTemplateManager, location, pos, rotation, mirror, rotationPivot, null);
    }

    public LargeTemplatePiece(StructureTemplateManager structureTemplateManager, ResourceLocation location, BlockPos pos, Rotation rotation, Mirror mirror, BlockPos rotationPivot, @Nullable BoundingBox clipBox) {
        this(structureTemplateManager, location, pos, rotation, mirror, rotationPivot, clipBox, false, false);
    }

    public LargeTemplatePiece(StructureTemplateManager structureTemplateManager, ResourceLocation location, BlockPos pos, Rotation rotation, Mirror mirror, BlockPos rotationPivot, @Nullable BoundingBox clipBox, boolean fillKeel, boolean spawnBedOccupants) {
        // The template name is the location's string form, which getTemplateLocation parses back;
        // generation depth is fixed at 0.
        super(DawnStructureRegistry.LARGE_TEMPLATE_PIECE.get(), 0, structureTemplateManager, location, location.toString(), makeSettings(rotation, mirror, rotationPivot), pos);
        this.clipBox = clipBox;
        this.fillKeel = fillKeel;
        this.spawnBedOccupants = spawnBedOccupants;
        // Narrowing here keeps the piece's reported bounds inside the clip box.
        if (clipBox != null) {
            this.boundingBox = LargeStructureLayout.intersection(this.boundingBox, clipBox);
        }
    }

    public LargeTemplatePiece(StructureTemplateManager structureTemplateManager, CompoundTag tag) {
        // The rotation pivot is not saved, so it is rebuilt as the template's horizontal centre
        // (half X, 0, half Z), the same pivot LargeTemplateStructure.findGenerationPoint passes
        // in.
        super(DawnStructureRegistry.LARGE_TEMPLATE_PIECE.get(), tag, structureTemplateManager, location -> {
            StructureTemplate template = structureTemplateManager.getOrCreate(location);
            BlockPos rotationPivot = new BlockPos(template.getSize().getX() / 2, 0, template.getSize().getZ() / 2);
            // Rotation and Mirror are read by enum name, matching the name() strings
            // addAdditionalSaveData writes.
            return makeSettings(Rotation.valueOf(tag.getString("Rotation")), Mirror.valueOf(tag.getString("Mirror")), rotationPivot);
        });
        if (tag.contains("Landmark")) {
            // Three ints in x, y, z order, as written on save.
            int[] l = tag.getIntArray("Landmark");
            landmark = new BlockPos(l[0], l[1], l[2]);
        }
        if (tag.contains("ClipBox")) {
            int[] c = tag.getIntArray("ClipBox");
            // The clip is applied again to the bounds super set up, so the reloaded piece has the
            // same clipped extent it had when built.
            clipBox = new BoundingBox(c[0], c[1], c[2], c[3], c[4], c[5]);
            boundingBox = LargeStructureLayout.intersection(boundingBox, clipBox);
        }
        if (tag.contains("ChestLootTable")) {
            chestLootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("ChestLootTable")));
        }
        // getBoolean yields false for a missing key, so tags without these flags load with both
        // passes off.
        fillKeel = tag.getBoolean("FillKeel");
        spawnBedOccupants = tag.getBoolean("SpawnBedOccupants");
    }

    private static StructurePlaceSettings makeSettings(Rotation rotation, Mirror mirror, BlockPos rotationPivot) {
        return new StructurePlaceSettings().setRotation(rotation).setMirror(mirror).setRotationPivot(rotationPivot);
    }

    @Nullable
    public BlockPos landmark() {
        return landmark;
    }

    public void setLandmark(BlockPos landmark) {
        this.landmark = landmark;
    }

    public void setChestLootTable(ResourceKey<LootTable> chestLootTable) {
        this.chestLootTable = chestLootTable;
    }

    /**
     * The template's full extent at this position and rotation, ignoring the clip box, unlike
     * getBoundingBox.
     */
    public BoundingBox fullBoundingBox() {
        return this.template.getBoundingBox(this.placeSettings, this.templatePosition);
    }

    public ResourceLocation getTemplateLocation() {
        return ResourceLocation.parse(this.templateName);
    }

    public BlockPos getTemplatePosition() {
        return this.templatePosition;
    }

    public Rotation getRotation() {
        return this.placeSettings.getRotation();
    }

    public Mirror getMirror() {
        return this.placeSettings.getMirror();
    }

    public BlockPos getPivot() {
        return this.placeSettings.getRotationPivot();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBoundingBox, ChunkPos chunkPos, BlockPos blockPos) {
        // Without a clip, the template is placed within the chunk's box and the passes scan the
        // overlap of the chunk and the piece.
        if (clipBox == null) {
            super.postProcess(level, structureManager, chunkGenerator, random, chunkBoundingBox, chunkPos, blockPos);
            BoundingBox placed = LargeStructureLayout.intersection(chunkBoundingBox, this.boundingBox);
            assignChestLootTables(level, random, placed);
            if (fillKeel) fillKeel(level, random, placed);
            if (spawnBedOccupants) spawnBedOccupants(level, random, placed);
            return;
        }
        // Chunks outside the clip box get nothing: no blocks and no post-processing passes.
        if (!chunkBoundingBox.intersects(clipBox)) return;
        // Only place the part of the template inside the clip box, then restore the piece's own bounds
        BoundingBox pieceBox = this.boundingBox;
        // Passing this overlap as the chunk box limits placement to blocks that are both in this
        // chunk and in the clip box.
        BoundingBox placed = LargeStructureLayout.intersection(chunkBoundingBox, clipBox);
        super.postProcess(level, structureManager, chunkGenerator, random, placed, chunkPos, blockPos);
        // Putting the saved box back keeps the clipped bounds set by the constructor, whatever
        // super.postProcess left in the field.
        this.boundingBox = pieceBox;
        assignChestLootTables(level, random, placed);
        if (fillKeel) fillKeel(level, random, placed);
        if (spawnBedOccupants) spawnBedOccupants(level, random, placed);
    }

    /**
     * One block read per position in the placed box. The scan cannot tell template chests from
     * chests already in that area, and any ChestBlock subclass counts; each gets the table with a
     * seed drawn from random.
     */
    private void assignChestLootTables(WorldGenLevel level, RandomSource random, BoundingBox placed) {
        if (chestLootTable == null) return;
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int x = placed.minX(); x <= placed.maxX(); x++) {
            for (int y = placed.minY(); y <= placed.maxY(); y++) {
                for (int z = placed.minZ(); z <= placed.maxZ(); z++) {
                    scan.set(x, y, z);
                    if (level.getBlockState(scan).getBlock() instanceof ChestBlock) {
                        RandomizableContainer.setBlockEntityLootTable(level, random, scan, chestLootTable);
                    }
                }
            }
        }
    }

    private void spawnBedOccupants(WorldGenLevel level, RandomSource random, BoundingBox placed) {
        // Spawning needs a ServerLevel; if the generation level is not backed by one, the pass
        // does nothing.
        if (!(level.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int x = placed.minX(); x <= placed.maxX(); x++) {
            for (int y = placed.minY(); y <= placed.maxY(); y++) {
                for (int z = placed.minZ(); z <= placed.maxZ(); z++) {
                    scan.set(x, y, z);
                    BlockState state = level.getBlockState(scan);
                    // Only the foot half counts, so each two-block bed yields one villager; a bed
                    // split across chunks is handled by whichever chunk holds its foot.
                    if (!(state.getBlock() instanceof BedBlock) || state.getValue(BedBlock.PART) != BedPart.FOOT) continue;
                    spawnAwakenedVillager(serverLevel, random, scan);
                }
            }
        }
    }

    /**
     * Upper keel blocks, picked uniformly per filled block; tuff is in both pools.
     */
    private static final BlockState[] KEEL_UPPER = {
            Blocks.STONE.defaultBlockState(),
            Blocks.ANDESITE.defaultBlockState(),
            Blocks.DIORITE.defaultBlockState(),
            Blocks.GRANITE.defaultBlockState(),
            Blocks.TUFF.defaultBlockState(),
    };

    /**
     * Blocks for the deeper half of the keel.
     */
    private static final BlockState[] KEEL_LOWER = {
            Blocks.DEEPSLATE.defaultBlockState(),
            Blocks.COBBLED_DEEPSLATE.defaultBlockState(),
            Blocks.TUFF.defaultBlockState(),
    };

    /**
     * Average keel depth below a column's lowest accepted block.
     */
    private static final int KEEL_BASE_DEPTH = 40;

    /**
     * Depth varies by up to this much either way.
     */
    private static final int KEEL_ROUGHNESS = 10;

    // Fills air below the lowest solid block of each column with stone, deeper half with deepslate
    private void fillKeel(WorldGenLevel level, RandomSource random, BoundingBox placed) {
        // The surface search runs over the piece's own vertical range (clipped when a clip box is
        // set), not the chunk's.
        int minY = this.getBoundingBox().minY();
        int maxY = this.getBoundingBox().maxY();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int x = placed.minX(); x <= placed.maxX(); x++) {
            for (int z = placed.minZ(); z <= placed.maxZ(); z++) {
                int lowest = Integer.MIN_VALUE;
                // Searching upward from the bottom finds the lowest block isKeelSurface accepts.
                for (int y = minY; y <= maxY; y++) {
                    scan.set(x, y, z);
                    if (isKeelSurface(level.getBlockState(scan))) {
                        lowest = y;
                        break;
                    }
                }
                // Columns with no accepted block, such as pure air or only birch leaves, get no
                // keel.
                if (lowest == Integer.MIN_VALUE) continue;
                // nextInt(21) gives 0 to 20, so depth is 30 to 50; it is drawn once per column, so
                // neighbouring columns end at different depths.
                int depth = KEEL_BASE_DEPTH + random.nextInt(KEEL_ROUGHNESS * 2 + 1) - KEEL_ROUGHNESS;
                // Clamped so the fill never goes below the world's minimum build height.
                int bottom = Math.max(level.getMinBuildHeight(), lowest - depth);
                for (int y = lowest - 1; y >= bottom; y--) {
                    scan.set(x, y, z);
                    // Only air is replaced; water, terrain and other blocks stay.
                    if (!level.getBlockState(scan).isAir()) continue;
                    // Example: lowest 70 and depth 44 give bottom 26 and depth/2 = 22, so y 48 to
                    // 69 use the upper pool and y 26 to 47 the lower pool.
                    boolean deep = y < lowest - depth / 2;
                    BlockState[] pool = deep ? KEEL_LOWER : KEEL_UPPER;
                    // Only UPDATE_CLIENTS is set, so no neighbour-update flag is passed for the
                    // fill blocks.
                    level.setBlock(scan, pool[random.nextInt(pool.length)], Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Air and structure voids are never a surface, and birch logs and leaves are skipped, so birch
     * trees do not anchor a keel.
     */
    private static boolean isKeelSurface(BlockState state) {
        if (state.isAir() || state.getBlock() == Blocks.STRUCTURE_VOID) return false;
        return state.getBlock() != Blocks.BIRCH_LOG && state.getBlock() != Blocks.BIRCH_LEAVES;
    }

    private void spawnAwakenedVillager(ServerLevel level, RandomSource random, BlockPos bedPos) {
        // scan is a MutableBlockPos reused by the loop, so a copy is taken before the deferred
        // task reads it.
        final BlockPos spawnPos = bedPos.immutable();
        // The yaw is drawn now from the worldgen random, not inside the deferred task.
        final float yaw = random.nextFloat() * 360.0f;
        // Deferred to the server thread, entities cannot be added safely during worldgen
        level.getServer().execute(() -> {
            final AwakenedVillagerEntity villager = DawnEntityRegistry.AWAKENED_VILLAGER.get().create(level);
            // create can return null, in which case that bed gets no villager.
            if (villager == null) return;
            // The 0.5 offsets centre the villager on the foot block.
            villager.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, yaw, 0.0f);
            villager.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.STRUCTURE, null);
            level.addFreshEntityWithPassengers(villager);
        });
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        super.addAdditionalSaveData(context, tag);
        // Written by enum name for the tag constructor's valueOf; the pivot is not written.
        tag.putString("Rotation", this.placeSettings.getRotation().name());
        tag.putString("Mirror", this.placeSettings.getMirror().name());
        if (landmark != null) {
            tag.putIntArray("Landmark", new int[]{landmark.getX(), landmark.getY(), landmark.getZ()});
        }
        if (clipBox != null) {
            // Order minX, minY, minZ, maxX, maxY, maxZ matches the BoundingBox constructor used on
            // load.
            tag.putIntArray("ClipBox", new int[]{clipBox.minX(), clipBox.minY(), clipBox.minZ(), clipBox.maxX(), clipBox.maxY(), clipBox.maxZ()});
        }
        if (chestLootTable != null) {
            // Stored as the location string and parsed back with ResourceLocation.parse.
            tag.putString("ChestLootTable", chestLootTable.location().toString());
        }
        tag.putBoolean("FillKeel", fillKeel);
        tag.putBoolean("SpawnBedOccupants", spawnBedOccupants);
    }

    @Override
    protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }
}
