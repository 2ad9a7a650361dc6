package net.tallanor.dots.transformation;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A special action of a transformation form, fired with the transformation key while the
 * player wears that form. Addons register their own through
 * {@link net.tallanor.dots.api.TransformationAPI}.
 */
public interface TransformationAbility {

    /** Name shown in the action bar and the transformation overlay. */
    Component getName();

    /** Soul Essence drained on each activation; 0 for none. */
    double getSoulCost();

    /** Ticks before the ability can be fired again. */
    int getCooldownTicks();

    /** Fires the ability on the server. Cost and cooldown are handled by the caller. */
    void activate(ServerPlayer player);
}
