package net.minecraft.world.item;

/** Stand-in for Minecraft's ProjectileWeaponItem: an item that shoots ammunition. */
public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }
}
