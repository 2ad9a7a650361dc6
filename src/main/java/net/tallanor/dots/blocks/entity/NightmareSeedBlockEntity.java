/*
 * Block entity that counts server ticks up to a set duration, then marks itself ripe and asks
 * NightmareGateHelper to open a gate of its target tier. configure sets the tier and duration, the
 * static tick advances the counter, and saveAdditional/loadAdditional carry all four fields
 * through saves so growth resumes after a reload.
 */
package net.tallanor.dots.blocks.entity;

import net.tallanor.dots.helpers.NightmareGateHelper;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grows for {@code growthDurationTicks} server ticks, then ripens and opens a gate
 * of the configured target tier via {@link NightmareGateHelper}.
 */
public class NightmareSeedBlockEntity extends BlockEntity {

    private int targetTier = 2;
    /**
     * Default growth time: at the standard 20 ticks a second, 72000 ticks is one hour of loaded
     * play.
     */
    private int growthDurationTicks = 72000;
    private int growth = 0;
    private boolean ripe = false;

    public NightmareSeedBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.NIGHTMARE_SEED.get(), pos, state);
    }

    public void configure(int targetTier, int growthDurationTicks) {
        this.targetTier = targetTier;
        // Clamped to at least 1, so configure(t, 0) or a negative value gives a seed that ripens
        // on its first tick.
        this.growthDurationTicks = Math.max(1, growthDurationTicks);
        setChanged();
    }

    public int getTargetTier() {
        return targetTier;
    }

    public boolean isRipe() {
        return ripe;
    }

    /** Advances growth on the server and opens the gate once ripe. */
    public static void tick(Level level, BlockPos pos, BlockState state, NightmareSeedBlockEntity be) {
        // The ripe flag stops all further ticking, so the gate opens only once per seed, even
        // after a reload.
        if (level.isClientSide || be.ripe) return;
        be.growth++;
        be.setChanged();
        // Example: with duration 3, growth goes 1, 2, 3, and the third tick sets ripe and opens
        // the gate.
        if (be.growth >= be.growthDurationTicks) {
            be.ripe = true;
            be.setChanged();
            if (level instanceof ServerLevel serverLevel) {
                NightmareGateHelper.openGate(serverLevel, pos, be.targetTier);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("targetTier", targetTier);
        tag.putInt("growthDurationTicks", growthDurationTicks);
        tag.putInt("growth", growth);
        tag.putBoolean("ripe", ripe);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        targetTier = tag.getInt("targetTier");
        // An absent duration keeps the 72000 default; the other getters read absent keys as 0 or
        // false.
        if (tag.contains("growthDurationTicks")) {
            growthDurationTicks = tag.getInt("growthDurationTicks");
        }
        growth = tag.getInt("growth");
        ripe = tag.getBoolean("ripe");
    }
}
