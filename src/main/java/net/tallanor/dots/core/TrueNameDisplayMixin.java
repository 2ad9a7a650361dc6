package net.tallanor.dots.core;

import net.tallanor.dots.handlers.ConcealingHandler;
import net.tallanor.dots.handlers.MantleOfLiesHandler;
import net.tallanor.dots.handlers.TrueNameDisplayHandler;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to override player display names with the true name, unless:
 * 1. The mantle of lies is active
 * 2. The player has concealing active
 * Shows: "TrueName (PlayerName)"
 */
@Mixin(Player.class)
public abstract class TrueNameDisplayMixin
{
    @Inject(method = "getDisplayName", at = @At("HEAD"), cancellable = true)
    private void onGetDisplayName(CallbackInfoReturnable<Component> cir)
    {
        Player self = (Player) (Object) this;

        // Both hiding checks come before any name lookup, and either one leaves vanilla's display
        // name.
        if (MantleOfLiesHandler.isMantled(self.getUUID()))
        {
            // Mantle of lies active - don't show true name
            return;
        }

        if (ConcealingHandler.isConcealed(self.getUUID()))
        {
            // Concealing active - don't show true name
            return;
        }

        // Read the true name from the player's aspect component first.
        AspectComponent aspect = self.getData(PlayerDataAttachments.ASPECT.get());
        // A null aspect, or one without a true name, falls through to the handler lookup.
        String trueName = aspect != null && aspect.hasTrueName() ? aspect.getTrueName() : null;

        // Fall back to the name tracked by TrueNameDisplayHandler.
        if (trueName == null)
        {
            trueName = TrueNameDisplayHandler.getTrueName(self.getUUID());
        }

        // With no true name from either source vanilla's name stays; otherwise true name Vel and
        // account name Alex show as "Vel (Alex)".
        if (trueName != null)
        {
            cir.setReturnValue(Component.literal(trueName + " (" + self.getName().getString() + ")"));
        }
    }
}
