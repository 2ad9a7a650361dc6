package net.minecraft.world.item;

/** Stand-in for Minecraft's TieredItem: an item made of a tool material, which sets its durability. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }
}
