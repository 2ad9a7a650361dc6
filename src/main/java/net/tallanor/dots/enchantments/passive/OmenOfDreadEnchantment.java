/*
 * On the server, applies Weakness to hostile entities around the wearer of an armor, garment or
 * charm memory each time activate runs. It queries the level for living entities in an enlarged
 * box around the user, filters them, and gives each one a fresh effect instance.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;

public class OmenOfDreadEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Omen of Dread]";
    private static final String ID = "omen_of_dread";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "Radiates dread, weakening every nearby enemy within 7 blocks.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT, MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack))
            return;

        net.minecraft.world.level.Level level = user.level();
        // Entity queries and effects are only done on the server, so client calls return here.
        if (level.isClientSide)
            return;

        // The search box is the user's bounding box grown by 7 blocks on every side, so it is a
        // cuboid rather than a sphere and reaches farther at its corners. Only entities that
        // implement Enemy, are not the user and are not allied to it are kept.
        List<LivingEntity> enemies = level.getEntitiesOfClass(
                LivingEntity.class,
                user.getBoundingBox().inflate(7.0D),
                e -> e != user && e instanceof Enemy && !e.isAlliedTo(user));
        // Each enemy receives Weakness II for 40 ticks (two seconds), flagged ambient with
        // particles hidden, and later calls keep renewing it. An empty list leaves nothing to do.
        for (LivingEntity enemy : enemies) {
            // Brief Weakness pulse on each nearby enemy
            enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 1, true, false));
        }
    }
}
