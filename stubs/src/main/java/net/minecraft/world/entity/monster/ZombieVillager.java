package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ZombieVillager: the vanilla zombie villager, with no AI of its own. */
public class ZombieVillager extends Zombie {
    public ZombieVillager(EntityType<? extends ZombieVillager> entityType, Level level) {
        super(entityType, level);
    }
}
