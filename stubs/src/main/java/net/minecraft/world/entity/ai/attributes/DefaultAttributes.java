/*
 * Maps living entity types to attribute suppliers: a fixed vanilla table plus mod entries gathered
 * from EntityAttributeCreationEvent, and getSupplier checks the table first.
 */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/** Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each living entity type, vanilla and modded. */
public class DefaultAttributes {
    // The game's defaults; for the animals, fish and the bat, which the stand-in does not create, their createAttributes() written out.
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = Map.ofEntries(
            Map.entry(EntityType.ALLAY, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.FLYING_SPEED, 0.1F).add(Attributes.MOVEMENT_SPEED, 0.1F)
                    .add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.FOLLOW_RANGE, 48.0).build()),
            Map.entry(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build()),
            Map.entry(EntityType.AXOLOTL, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.MOVEMENT_SPEED, 1.0).add(Attributes.ATTACK_DAMAGE, 2.0).build()),
            Map.entry(EntityType.BAT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 6.0).build()),
            Map.entry(EntityType.BEE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FLYING_SPEED, 0.6F).add(Attributes.MOVEMENT_SPEED, 0.3F)
                    .add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.FOLLOW_RANGE, 48.0).build()),
            Map.entry(EntityType.BLAZE, Blaze.createAttributes().build()),
            Map.entry(EntityType.CAVE_SPIDER, CaveSpider.createCaveSpider().build()),
            Map.entry(EntityType.COD, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build()),
            Map.entry(EntityType.CREEPER, Creeper.createAttributes().build()),
            Map.entry(EntityType.DOLPHIN, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 1.2F).add(Attributes.ATTACK_DAMAGE, 3.0).build()),
            Map.entry(EntityType.DROWNED, Zombie.createAttributes().build()),
            Map.entry(EntityType.ELDER_GUARDIAN, ElderGuardian.createAttributes().build()),
            Map.entry(EntityType.ENDERMAN, EnderMan.createAttributes().build()),
            Map.entry(EntityType.ENDER_DRAGON, EnderDragon.createAttributes().build()),
            Map.entry(EntityType.EVOKER, Evoker.createAttributes().build()),
            Map.entry(EntityType.GHAST, Ghast.createAttributes().build()),
            Map.entry(EntityType.GLOW_SQUID, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).build()),
            Map.entry(EntityType.GUARDIAN, Guardian.createAttributes().build()),
            Map.entry(EntityType.ILLUSIONER, Illusioner.createAttributes().build()),
            Map.entry(EntityType.MAGMA_CUBE, MagmaCube.createAttributes().build()),
            Map.entry(EntityType.PARROT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 6.0).add(Attributes.FLYING_SPEED, 0.4F).add(Attributes.MOVEMENT_SPEED, 0.2F).build()),
            Map.entry(EntityType.PHANTOM, Monster.createMonsterAttributes().build()),
            Map.entry(EntityType.PIG, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.25).build()),
            Map.entry(EntityType.PLAYER, Player.createAttributes().build()),
            Map.entry(EntityType.PUFFERFISH, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build()),
            Map.entry(EntityType.SALMON, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build()),
            Map.entry(EntityType.SHULKER, Shulker.createAttributes().build()),
            Map.entry(EntityType.SKELETON, AbstractSkeleton.createAttributes().build()),
            Map.entry(EntityType.SPIDER, Spider.createAttributes().build()),
            Map.entry(EntityType.SQUID, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).build()),
            Map.entry(EntityType.STRIDER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.175F).add(Attributes.FOLLOW_RANGE, 16.0).build()),
            Map.entry(EntityType.TADPOLE, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 1.0).add(Attributes.MAX_HEALTH, 6.0).build()),
            Map.entry(EntityType.TROPICAL_FISH, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build()),
            Map.entry(EntityType.TURTLE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 30.0).add(Attributes.MOVEMENT_SPEED, 0.25).build()),
            Map.entry(EntityType.VEX, Vex.createAttributes().build()),
            Map.entry(EntityType.WITCH, Witch.createAttributes().build()),
            Map.entry(EntityType.WITHER, WitherBoss.createAttributes().build()),
            Map.entry(EntityType.WITHER_SKELETON, AbstractSkeleton.createAttributes().build()),
            Map.entry(EntityType.ZOMBIE, Zombie.createAttributes().build()),
            Map.entry(EntityType.ZOMBIE_VILLAGER, Zombie.createAttributes().build()));
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> MODDED = new HashMap<>();

    // NeoForge posts EntityAttributeCreationEvent once on the mod bus at start-up; the host calls this to do so.
    public static void collectModdedAttributes(IEventBus modBus) {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> created = new HashMap<>();
        // Only the creation event is posted; NeoForge also posts EntityAttributeModificationEvent
        // so mods can add attributes to existing types, which never happens with this stub.
        modBus.post(new EntityAttributeCreationEvent(created));
        created.forEach((type, supplier) -> {
            if (SUPPLIERS.containsKey(type)) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + type);
        });
        MODDED.putAll(created);
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        // Types absent from both maps, such as cows or villagers, give null here, whereas
        // Minecraft's table covers every vanilla living entity.
        return supplier != null ? supplier : MODDED.get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || MODDED.containsKey(type);
    }
}
