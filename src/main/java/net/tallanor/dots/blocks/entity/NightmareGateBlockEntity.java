/*
 * Runs a gate block that periodically releases waves of creatures while a linked nightmare seed
 * still stands in the dream realm dimension. After configure sets the seed position and tier, the
 * server tick counts ticks and every 900 checks that seed; if the dream realm is missing or the
 * seed block is gone the gate removes itself, otherwise it spawns a wave sized from the tier's
 * range and capped by the invaders it still tracks as alive.
 */
package net.tallanor.dots.blocks.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.tallanor.dots.handlers.NightmareInstanceHandler;
import net.tallanor.dots.nightmare.NightmareTierDefinition;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.NightmareTierRegistry;
import net.tallanor.dots.registry.NightmareWaveRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class NightmareGateBlockEntity extends BlockEntity {

    // How often the gate pulses a wave out onto the overworld.
    private static final int WAVE_INTERVAL_TICKS = 900;
    // Spawn scatter around the gate block.
    private static final int SPAWN_SPREAD = 6;
    // Cap on invaders from this gate that may be alive at once.
    private static final int MAX_LIVE_INVADERS = 24;

    @Nullable
    private BlockPos sourceSeedPos;
    /**
     * Tier used until configure or load sets one.
     */
    private int tier = 2;
    private int ticksExisted = 0;
    /**
     * UUIDs of invaders from this gate; not saved, so after a reload the live cap starts counting
     * from zero.
     */
    private final Set<UUID> spawned = new HashSet<>();

    public NightmareGateBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.NIGHTMARE_GATE.get(), pos, state);
    }

    public void configure(BlockPos sourceSeedPos, int tier) {
        this.sourceSeedPos = sourceSeedPos.immutable();
        this.tier = tier;
        setChanged();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, NightmareGateBlockEntity be) {
        if (level.isClientSide) return;
        if (!(level instanceof ServerLevel overworld)) return;
        // An unconfigured gate never counts or spawns.
        if (be.sourceSeedPos == null) return;

        be.ticksExisted++;
        // Waves fall on ticks 900, 1800 and so on; ticksExisted is saved, so the schedule
        // continues across reloads.
        if (be.ticksExisted % WAVE_INTERVAL_TICKS != 0) return;

        ServerLevel dreamRealm = overworld.getServer().getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        // A missing dream realm counts as resolved, so the gate removes itself then as well.
        boolean seedResolved = dreamRealm == null || !dreamRealm.getBlockState(be.sourceSeedPos).is(DawnBlockRegistry.NIGHTMARE_SEED.get());
        if (seedResolved) {
            overworld.removeBlock(pos, false);
            return;
        }

        NightmareTierDefinition tierDef = NightmareTierRegistry.get(be.tier);
        // An unknown tier skips the wave but keeps the gate and its schedule.
        if (tierDef == null) return;
        be.spawnWave(overworld, pos, tierDef);
    }

    private void spawnWave(ServerLevel overworld, BlockPos pos, NightmareTierDefinition tierDef) {
        // Ids whose entity cannot be found in this level or is dead are pruned first, so the cap
        // counts only invaders still present and alive here.
        spawned.removeIf(id -> {
            Entity entity = overworld.getEntity(id);
            return entity == null || !entity.isAlive();
        });
        int minCreatures = NightmareWaveRegistry.getMinCreatures(tierDef.getTier());
        int maxCreatures = NightmareWaveRegistry.getMaxCreatures(tierDef.getTier());
        // Example: min 3 and max 7 give span 4 and a size from 3 to 7; if max is below min the
        // span is 0 and the size is min.
        int span = Math.max(0, maxCreatures - minCreatures);
        int waveSize = minCreatures + (span > 0 ? overworld.getRandom().nextInt(span + 1) : 0);
        // With 20 invaders tracked the wave is cut to 4; at 24 the loop spawns none.
        waveSize = Math.min(waveSize, MAX_LIVE_INVADERS - spawned.size());

        for (int i = 0; i < waveSize; i++) {
            // Each invader goes to a random X and Z offset from -6 to 6 around the gate, at the
            // gate's own Y.
            BlockPos spawnAt = pos.offset(
                    overworld.getRandom().nextInt(SPAWN_SPREAD * 2 + 1) - SPAWN_SPREAD,
                    0,
                    overworld.getRandom().nextInt(SPAWN_SPREAD * 2 + 1) - SPAWN_SPREAD);
            Mob invader = NightmareInstanceHandler.spawnWildCreature(overworld, spawnAt, tierDef);
            // Failed spawns are not tracked and do not count toward the cap.
            if (invader != null) {
                spawned.add(invader.getUUID());
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (sourceSeedPos != null) {
            tag.putLong("sourceSeedPos", sourceSeedPos.asLong());
        }
        tag.putInt("tier", tier);
        tag.putInt("ticksExisted", ticksExisted);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.sourceSeedPos = tag.contains("sourceSeedPos") ? BlockPos.of(tag.getLong("sourceSeedPos")) : null;
        // A tag without a tier reads as 0, replacing the default.
        this.tier = tag.getInt("tier");
        this.ticksExisted = tag.getInt("ticksExisted");
    }
}
