/*
 * Attribute that acts only on server players: it grants short Night Vision in dim light and short
 * Invisibility when crouching in deeper shadow. It also registers a shadow sense with the senses
 * handler on each call.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.handlers.SensesHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ChildOfShadowsAttribute extends AbstractAttribute {
    private static final String NAME = "Child of Shadows";
    private static final String ID = "child_of_shadows";

    private static final String DESCRIPTION = "The dark doesn't frighten you - it hides you. Your eyes pierce the gloom, and shadow itself can swallow you from sight.";

    @Override
    public String getId() { return ID; }

    @Override
    public String getName() { return NAME; }

    @Override
    public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity player) {
        // Other entities, and the client side where players are not ServerPlayer, fall through and
        // get nothing.
        if (player instanceof ServerPlayer user) {
            Level world = user.level();
            BlockPos userPos = BlockPos.containing(user.getX(), user.getY(), user.getZ());
            // Takes the greater of sky and block light at the player's block, with sky darkening
            // applied.
            int lightLevel = world.getMaxLocalRawBrightness(userPos);

            boolean inShadow = lightLevel <= 4;

            // The two thresholds give three bands. At light 5 or 6 the player gets only Night
            // Vision. At 4 or below, crouching also gives Invisibility. At 7 or more neither
            // applies.
            if ( lightLevel < 7 ) {
                // Five ticks is very short, so both effects fade almost at once unless apply keeps
                // renewing them. The flags make them ambient, with no particles or icon.
                user.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 5, 0, true, false, false));
            }
            if ( (inShadow) && (user.isCrouching()) ) {
                user.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 5, 0, true, false, false));
            }

            // Called on every apply, whatever the light level.
            SensesHandler.addSense(user, "shadow_sense", 20);
        }
    }
}
