package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's BowItem: a bow, drawn like the game's for up to 72000 ticks (arrows are not shot). */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }
}
