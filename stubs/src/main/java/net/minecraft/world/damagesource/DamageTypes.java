package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types the mod and this stand-in name. */
public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> HOT_FLOOR = create("hot_floor");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> WITHER = create("wither");
    ResourceKey<DamageType> DRAGON_BREATH = create("dragon_breath");
    ResourceKey<DamageType> FREEZE = create("freeze");
    ResourceKey<DamageType> SONIC_BOOM = create("sonic_boom");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> FIREWORKS = create("fireworks");
    ResourceKey<DamageType> FIREBALL = create("fireball");
    ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = create("unattributed_fireball");
    ResourceKey<DamageType> WITHER_SKULL = create("wither_skull");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");

    /**
     * Only the message id and exhaustion are set here, whereas the game also gives some types
     * their damage scaling, burning or freezing effects and fall death-message variants.
     */
    static void bootstrap(BootstrapContext<DamageType> context) {
        context.register(IN_FIRE, new DamageType("inFire", 0.1F));
        context.register(ON_FIRE, new DamageType("onFire", 0.0F));
        context.register(LAVA, new DamageType("lava", 0.1F));
        context.register(HOT_FLOOR, new DamageType("hotFloor", 0.1F));
        context.register(FALL, new DamageType("fall", 0.0F));
        context.register(MAGIC, new DamageType("magic", 0.0F));
        context.register(WITHER, new DamageType("wither", 0.0F));
        context.register(DRAGON_BREATH, new DamageType("dragonBreath", 0.0F));
        context.register(FREEZE, new DamageType("freeze", 0.0F));
        context.register(SONIC_BOOM, new DamageType("sonic_boom", 0.0F));
        context.register(GENERIC, new DamageType("generic", 0.0F));
        context.register(MOB_ATTACK, new DamageType("mob", 0.1F));
        context.register(PLAYER_ATTACK, new DamageType("player", 0.1F));
        context.register(FIREWORKS, new DamageType("fireworks", 0.1F));
        context.register(FIREBALL, new DamageType("fireball", 0.1F));
        context.register(UNATTRIBUTED_FIREBALL, new DamageType("onFire", 0.1F));
        context.register(WITHER_SKULL, new DamageType("witherSkull", 0.1F));
        context.register(EXPLOSION, new DamageType("explosion", 0.1F));
        context.register(PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F));
    }

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
