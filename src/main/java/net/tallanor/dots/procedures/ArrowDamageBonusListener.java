package net.tallanor.dots.procedures;

import net.tallanor.dots.helpers.AmmoMemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Applies the pending damage bonus to newly spawned AbstractArrow entities.
 *
 * When a living entity fires an arrow, a pending damage bonus may be recorded for it. When the
 * arrow entity joins the level, we consume that bonus and add it to the arrow's base damage.
 */
@EventBusSubscriber
public class ArrowDamageBonusListener {

    /**
     * Runs for every entity that joins the level; anything that isn't an arrow owned by a living
     * entity is skipped.
     */
    @SubscribeEvent
    public static void onArrowJoinLevel(EntityJoinLevelEvent event) {
        if(!(event.getEntity() instanceof AbstractArrow arrow)) return;

        // Get the shooter
        if (!(arrow.getOwner() instanceof LivingEntity shooter)) return;

        // Consume pending damage bonus for this shooter
        double bonus = AmmoMemoryHelper.consumePendingDamageBonus(shooter.getUUID());

        // Only a positive bonus is added. A zero or negative result leaves the arrow's base damage
        // unchanged.
        if (bonus > 0) {
            // Add bonus to arrow's base damage
            arrow.setBaseDamage(arrow.getBaseDamage() + bonus);
        }
    }
}
