/*
 * Unbreakable, lootless yellow block that sets any entity standing on or inside it on fire for 12
 * seconds and deals 1000 damage of a custom damage type. Both stepOn and entityInside route to
 * burn, which only acts in a server level.
 */
package net.tallanor.dots.blocks;

import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class SunBlock extends Block {

    private static final float DAMAGE = 1000.0F;
    private static final int FIRE_SECONDS = 12;

    public SunBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_YELLOW)
                .strength(-1.0F, 3600000.0F)
                .noLootTable());
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        burn(level, entity);
        // The base behaviour still runs after burning.
        super.stepOn(level, pos, state, entity);
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        burn(level, entity);
        super.entityInside(state, level, pos, entity);
    }

    private static void burn(Level level, Entity entity) {
        // Client-side levels return early, so fire and damage are applied only by the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        entity.igniteForSeconds(FIRE_SECONDS);
        entity.hurt(DamageTypeRegistry.divineFire(serverLevel, null), DAMAGE);
    }
}
