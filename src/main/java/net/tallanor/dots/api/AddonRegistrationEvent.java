package net.tallanor.dots.api;

import net.neoforged.bus.api.Event;

/**
 * Event in which addon mods register their content.
 *
 * Addon mods subscribe with:
 * <pre>
 *   @SubscribeEvent
 *   public void onAddonRegistration(AddonRegistrationEvent event) {
 *       ElementAPI.registerElement("darkness", "Darkness Aspect");
 *       ElementAPI.registerFlaw(Element.byId("darkness"), "blind_season", BlindSeasonFlaw::new);
 *       ElementAPI.registerInnateAbility(Element.byId("darkness"), "night_vision", NightVisionAbility::new);
 *       // ... etc
 *   }
 * </pre>
 */
public class AddonRegistrationEvent extends Event {}
