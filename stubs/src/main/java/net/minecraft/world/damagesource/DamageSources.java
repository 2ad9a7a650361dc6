package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's DamageSources: makes damage sources from the damage type registry of a level. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    /**
     * This builds a new DamageSource on every call, whereas Minecraft's DamageSources makes
     * sources such as onFire once in its constructor and returns those same objects.
     */
    private DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.getHolderOrThrow(key));
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.MOB_ATTACK), mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.PLAYER_ATTACK), player);
    }

    public DamageSource fireball(Fireball fireball, @Nullable Entity thrower) {
        return thrower == null ? new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.UNATTRIBUTED_FIREBALL), fireball, fireball)
                : new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.FIREBALL), fireball, thrower);
    }
}
