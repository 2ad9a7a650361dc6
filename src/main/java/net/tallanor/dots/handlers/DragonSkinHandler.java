/*
 * Decides whether incoming damage is cancelled for a player or awakened human whose scratch tag
 * has the dragon skin flag set. It cancels every damage type except the seven magic types listed.
 */
package net.tallanor.dots.handlers;

import java.util.List;

import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DragonSkinHandler {
    /**
     * Key in the entity's scratch tag; getBoolean reads a missing key as false, so an absent flag
     * means inactive.
     */
    public static final String ACTIVE_FLAG = "shadow_slave:dragon_skin_active";

    private static final List<ResourceKey<DamageType>> MAGIC_TYPES = List.of(
            DamageTypeRegistry.SOUL,
            DamageTypeRegistry.MIND,
            DamageTypeRegistry.CORRUPTION,
            DamageTypeRegistry.BLEED,
            DamageTypeRegistry.FLAW,
            DamageTypeRegistry.DIVINE_FIRE,
            DamageTypeRegistry.NIGHTMARE_GATE
    );

    public static boolean shouldCancel(LivingEntity target, DamageSource source) {
        if (target.level().isClientSide) return false;

        // Any other entity type is never protected.
        if (!(target instanceof Player) && !(target instanceof AwakenedHumanEntity)) return false;

        CompoundTag tag = target
                .getData(PlayerDataAttachments.SCRATCH.get())
                .getTag();

        if (!tag.getBoolean(ACTIVE_FLAG)) return false;

        // Returns true when the source's type is none of the listed keys. Fall damage is
        // cancelled, while SOUL damage gets through.
        return MAGIC_TYPES.stream().noneMatch(source.typeHolder()::is);
    }
}
