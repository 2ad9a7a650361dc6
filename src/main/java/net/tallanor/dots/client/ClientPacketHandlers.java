/*
 * Client-side handlers for server-to-client packets, each run on the client with data the server
 * sent. The methods fall into four groups. Screen handlers open a screen, or change or close one
 * only when that screen is the one on display. Data handlers write into the local player's data
 * attachments and do nothing while no local player exists. Render-state handlers update
 * client-wide look, sun, bubble-ring and biome override tables, then rebuild chunk renders where
 * the visuals depend on them. Animation handlers start a named animation on an entity or an
 * equipped item.
 */
package net.tallanor.dots.client;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.client.renderer.bubble.BubbleProfile;
import net.tallanor.dots.client.renderer.soulsea.SoulCoreLook;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaEnvironment;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunLevelRenderer;
import net.tallanor.dots.client.screen.AbilityWebScreen;
import net.tallanor.dots.client.screen.ChooseElementScreen;
import net.tallanor.dots.client.screen.EnchantScreen;
import net.tallanor.dots.client.screen.GatewayScreen;
import net.tallanor.dots.client.screen.LoadingTransitionScreen;
import net.tallanor.dots.client.screen.NightmarePartyScreen;
import net.tallanor.dots.client.screen.StudyScreen;
import net.tallanor.dots.client.screen.TradeScreen;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.handlers.SensesHandler;
import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.SupportsExternalAnimations;
import net.tallanor.dots.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayEntityAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAttributePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncCreditsPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSleepPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSorceryPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCoreLookPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulSeaSunPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.CreditsComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SleepComponent;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeTimeRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeWeatherRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoItem;

public final class ClientPacketHandlers {
   private static final Logger LOGGER = LogUtils.getLogger();

   private ClientPacketHandlers() {
   }

   /**
    * Each open method here replaces whatever screen is showing with a new instance, without
    * checking what was open before.
    */
   public static void openAspectScreen() {
      Minecraft.getInstance().setScreen(new ChooseElementScreen());
   }

   public static void openStudyScreen() {
      Minecraft.getInstance().setScreen(new StudyScreen());
   }

   public static void openEnchantScreen() {
      Minecraft.getInstance().setScreen(new EnchantScreen());
   }

   public static void openTradeScreen(UUID otherPlayerId, String otherPlayerName) {
      Minecraft.getInstance().setScreen(new TradeScreen(otherPlayerId, otherPlayerName));
   }

   /**
    * Closes only when the trade screen is the current one, so a late close packet does not shut a
    * different screen the player has moved to.
    */
   public static void closeTradeScreen(String reasonMessage) {
      if (Minecraft.getInstance().screen instanceof TradeScreen) {
         Minecraft.getInstance().setScreen(null);
      }

   }

   /**
    * Updates the open trade screen in place; if the player has already left it, the packet is
    * dropped and no screen is created.
    */
   public static void syncTradeSession(S2CSyncTradeSessionPacket msg) {
      if (Minecraft.getInstance().screen instanceof TradeScreen) {
         TradeScreen tradeScreen = (TradeScreen)Minecraft.getInstance().screen;
         tradeScreen.updateSession(msg.myOffer, msg.theirOffer, msg.myReady, msg.theirReady);
      }

   }

   /**
    * A non-empty text always replaces the current screen with a fresh loading screen, even if one
    * is already showing.
    */
   public static void showLoadingScreen(S2CShowLoadingScreenPacket msg) {
      Minecraft minecraft = Minecraft.getInstance();
      // Empty flavor text means the transition is over
      if (msg.flavorText.isEmpty()) {
         // Only a loading screen is closed here, so an end-of-transition packet leaves any other
         // screen the player opened in place.
         if (minecraft.screen instanceof LoadingTransitionScreen) {
            minecraft.setScreen(null);
         }
      } else {
         minecraft.setScreen(new LoadingTransitionScreen(msg.flavorText));
      }

   }

   public static void openGatewayScreen(S2COpenGatewayScreenPacket msg) {
      // Every field of the packet is passed to the screen as received; nothing is checked or
      // converted on the client.
      Minecraft.getInstance().setScreen(new GatewayScreen(msg.pos, msg.claimed, msg.isOwner, msg.ownerName, msg.componentIds, msg.componentNames, msg.componentDescriptions, msg.componentHasRange, msg.componentRange, msg.componentMinRange, msg.componentMaxRange));
   }

   /**
    * Only the claim state and owner name change on an open gateway screen; the component data from
    * the open packet stays as it was.
    */
   public static void syncGatewayScreen(S2CSyncGatewayScreenPacket msg) {
      if (Minecraft.getInstance().screen instanceof GatewayScreen) {
         GatewayScreen gatewayScreen = (GatewayScreen)Minecraft.getInstance().screen;
         gatewayScreen.updateClaim(msg.claimed, msg.ownerName);
      }

   }

   public static void openNightmarePartyScreen(int tier) {
      Minecraft.getInstance().setScreen(new NightmarePartyScreen(tier));
   }

   /**
    * Same guard as the trade close: only a party screen that is still showing is closed.
    */
   public static void closeNightmarePartyScreen(String reasonMessage) {
      if (Minecraft.getInstance().screen instanceof NightmarePartyScreen) {
         Minecraft.getInstance().setScreen(null);
      }

   }

   /**
    * The member names are applied only while the party screen is open; a roster packet that
    * arrives earlier is lost.
    */
   public static void syncNightmareParty(S2CSyncNightmarePartyPacket msg) {
      if (Minecraft.getInstance().screen instanceof NightmarePartyScreen) {
         NightmarePartyScreen partyScreen = (NightmarePartyScreen)Minecraft.getInstance().screen;
         partyScreen.updateRoster(msg.memberNames);
      }

   }

   /**
    * Writes only the echo templates and summoned instances of the soul core attachment. The fields
    * set by syncSoulCore are untouched, so the two packets do not overwrite each other.
    */
   public static void syncEchoRoster(S2CSyncEchoRosterPacket msg) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         SoulCoreComponent roster = (SoulCoreComponent)player.getData((AttachmentType)PlayerDataAttachments.SOUL_CORE.get());
         roster.setOwnedEchoTemplates(msg.templates);
         roster.setSummonedInstances(msg.summonedInstances);
      }
   }

   /**
    * Touches only the summoning slots of the loadout attachment; the ability loadouts, cooldowns
    * and mastery written by syncAbilityLoadout are left as they are.
    */
   public static void syncSummoningLoadout(S2CSyncSummoningLoadoutPacket msg) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         LoadoutComponent loadout = (LoadoutComponent)player.getData((AttachmentType)PlayerDataAttachments.LOADOUT.get());
         loadout.setSummoningSlots(msg.slots);
      }
   }

   /**
    * Copies every soul core value in the packet onto the attachment. The echo roster fields are
    * left for syncEchoRoster.
    */
   public static void syncSoulCore(S2CSyncSoulCorePacket msg) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         SoulCoreComponent component = (SoulCoreComponent)player.getData((AttachmentType)PlayerDataAttachments.SOUL_CORE.get());
         component.setSoulEssence(msg.soulEssence);
         component.setMaxSoulEssence(msg.maxSoulEssence);
         component.setSoulSaturation(msg.soulSaturation);
         component.setMaxSoulSaturation(msg.maxSoulSaturation);
         component.setSoulEssenceRegen(msg.soulEssenceRegen);
         component.setMadness(msg.madness);
         component.setMemories(msg.memories);
         component.setSummonedMemories(msg.summonedMemories);
      }
   }

   public static void syncCredits(S2CSyncCreditsPacket msg) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         CreditsComponent component = (CreditsComponent)player.getData((AttachmentType)PlayerDataAttachments.CREDITS.get());
         component.setBalance(msg.balance);
      }
   }

   public static void syncSleep(S2CSyncSleepPacket msg) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         SleepComponent component = (SleepComponent)player.getData((AttachmentType)PlayerDataAttachments.SLEEP.get());
         component.setMaxSleepValue(msg.maxSleepValue);
         component.setSleepValue(msg.sleepValue);
      }
   }

   /**
    * Sets the client-wide look state rather than per-player data, so no player is required and the
    * values apply to whatever reads SoulCoreLook next.
    */
   public static void syncSoulCoreLook(S2CSyncSoulCoreLookPacket msg) {
      SoulCoreLook.set(msg.presetId, msg.hasAccent, msg.accentColor, msg.accentStrength, msg.horizon, msg.cracks, msg.ring, msg.disk, msg.bloom, msg.bolts, msg.arcs, msg.atmosphereId, msg.bubblePresetId, msg.bubbleFilm, msg.bubbleRim, msg.bubbleHighlights, msg.bubbleCaustic, msg.bubbleHalo);
   }

   public static void syncSoulSeaSun(S2CSyncSoulSeaSunPacket msg) {
      // The look must be set first, because the atmosphere, sun and bubble profile read below all
      // come from SoulCoreLook.
      SoulCoreLook.set(msg.presetId, msg.hasAccent, msg.accentColor, msg.accentStrength, msg.horizon, msg.cracks, msg.ring, msg.disk, msg.bloom, msg.bolts, msg.arcs, msg.atmosphereId, msg.bubblePresetId, msg.bubbleFilm, msg.bubbleRim, msg.bubbleHighlights, msg.bubbleCaustic, msg.bubbleHalo);
      SoulSeaEnvironment.set(SoulCoreLook.atmosphere(), new SoulSeaEnvironment.Dome(msg.originX, msg.originZ, msg.floorY, msg.domeRadius));
      // The renderer can be null early in client startup. When present, every chunk render is
      // rebuilt so the new dome environment shows in already-built terrain.
      if (Minecraft.getInstance().levelRenderer != null) {
         Minecraft.getInstance().levelRenderer.allChanged();
      }

      // Passes a one-element list, so the sun is placed once, in the soul sea dimension only, at
      // the packet position and radius.
      SoulSeaSunLevelRenderer.set(List.of(new SoulSeaSunLevelRenderer.Placement(DawnDimensionRegistry.SOUL_SEA_KEY, new Vec3(msg.x, msg.y, msg.z), SoulCoreLook.sun(), msg.radius)));
      BubbleProfile bubbleProfile = SoulCoreLook.bubble();
      // Both rings share one origin at floor height in the dome centre. For example, originX 0,
      // floorY 64, originZ 0 gives a ring origin of (0, 64, 0), and each ring is also given the
      // dome radius.
      Vec3 ringOrigin = new Vec3(msg.originX, msg.floorY, msg.originZ);
      SoulSeaBubbleRingRenderer.set(List.of(SoulSeaBubbleRingRenderer.memoriesRing(DawnDimensionRegistry.SOUL_SEA_KEY, ringOrigin, msg.floorY, msg.domeRadius, bubbleProfile), SoulSeaBubbleRingRenderer.echoesRing(DawnDimensionRegistry.SOUL_SEA_KEY, ringOrigin, msg.floorY, msg.domeRadius, bubbleProfile)));
   }

   /**
    * Converts each biome id in the packet to a biome registry key and hands the registry a freshly
    * built map. Because the packet overrides are keyed by location, each biome appears once.
    */
   public static void syncBiomeTime(S2CSyncBiomeTimePacket msg) {
      Map<ResourceKey<Biome>, DreamRealmBiomeTimeRegistry.BiomeTimeProfile> overrides = new HashMap<>();
      msg.overrides.forEach((location, profile) -> overrides.put(ResourceKey.create(Registries.BIOME, location), profile));
      DreamRealmBiomeTimeRegistry.replaceOverrides(overrides);
      // Time profiles affect how terrain is drawn, so all chunk renders are rebuilt; the weather
      // handler below does not do this.
      if (Minecraft.getInstance().levelRenderer != null) {
         Minecraft.getInstance().levelRenderer.allChanged();
      }

   }

   /**
    * Same key conversion as syncBiomeTime, but no chunk rebuild follows.
    */
   public static void syncBiomeWeather(S2CSyncBiomeWeatherPacket msg) {
      Map<ResourceKey<Biome>, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile> overrides = new HashMap<>();
      msg.overrides.forEach((location, profile) -> overrides.put(ResourceKey.create(Registries.BIOME, location), profile));
      DreamRealmBiomeWeatherRegistry.replaceOverrides(overrides);
   }

   public static void syncSorcery(S2CSyncSorceryPacket packet) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         SorceryComponent cap = (SorceryComponent)player.getData((AttachmentType)PlayerDataAttachments.SORCERY.get());

         // Ids arrive as bare paths and are resolved in the "dots" namespace. Ids with no
         // registered enchantment are skipped silently, and discoveries already on the client are
         // kept, since nothing is removed here.
         for (String id : packet.discoveredEnchantmentIds) {
            AbstractEnchantment enchantment = EnchantmentRegistry.get(ResourceLocation.fromNamespaceAndPath("dots", id));
            if (enchantment != null) {
               cap.addDiscoveredEnchantment(enchantment);
            }
         }

      }
   }

   /**
    * The local player is only checked for presence; the UUID set itself is stored in SensesHandler
    * rather than in a player attachment.
    */
   public static void syncGlowingEntities(S2CSyncGlowingEntitiesPacket pkt) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         SensesHandler.setGlowingEntities(pkt.glowingEntityUUIDs);
      }
   }

   public static void syncAspect(S2CSyncAspectPacket packet) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         AspectComponent cap = (AspectComponent)player.getData((AttachmentType)PlayerDataAttachments.ASPECT.get());
         cap.setSourceElement(packet.sourceElement);
         cap.setAspectName(packet.aspectName);
         // The rank is resolved through the registry from its id, while the rolled rank id is
         // stored as the raw id.
         cap.setAspectRank(AspectRankRegistry.fromId(packet.aspectRankId));
         cap.setTrueName(packet.trueName);
         cap.setRolledAspectRankId(packet.rolledAspectRankId);
         cap.setSecondaryElement(packet.secondaryElement);
         cap.setSecondaryAbilityKitId(packet.secondaryAbilityKitId);
         // Copy first so removal does not disturb the iteration
         List<String> currentAbilities = new ArrayList<>(cap.getAllUnlockedAbilities(player));

         // Clearing before adding means abilities the server no longer lists are dropped, rather
         // than merged with the new ones.
         for (String abilityId : currentAbilities) {
            cap.removeAbility(abilityId);
         }

         for (String abilityId : packet.unlockedAbilities) {
            cap.addAbility(abilityId);
         }

         // Techniques are replaced the same way as abilities: copy, remove each, then add the
         // packet's list.
         List<String> currentTechniques = new ArrayList<>(cap.getAllUnlockedTechniques(player));

         for (String techniqueId : currentTechniques) {
            cap.removeTechnique(techniqueId);
         }

         for (String techniqueId : packet.unlockedTechniques) {
            cap.addTechnique(techniqueId);
         }

      }
   }

   public static void syncAttribute(S2CSyncAttributePacket msg) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         AttributeComponent component = (AttributeComponent)player.getData((AttachmentType)PlayerDataAttachments.ATTRIBUTE.get());

         // Existing attributes are removed before the packet's are added, so the result follows
         // the server's list instead of growing with each sync.
         for (ResourceLocation attr : component.getAttributes()) {
            component.removeAttribute(attr);
         }

         for (ResourceLocation attr : msg.attributes) {
            component.addAttribute(attr);
         }

         // The scalar fields are plain overwrites and do not depend on the attribute list above.
         component.setIronConsumed(msg.ironConsumed);
         component.setDiceKey(msg.diceKey);
         component.setDiceKeyType(msg.diceKeyType);
      }
   }

   public static void syncAbilityLoadout(S2CSyncAbilityLoadoutPacket packet) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         LoadoutComponent component = (LoadoutComponent)player.getData((AttachmentType)PlayerDataAttachments.LOADOUT.get());
         // The comparison must run before switchLoadout. Afterwards the current index always
         // equals the packet's, so the change could no longer be detected.
         boolean loadoutIndexChanged = component.getCurrentLoadoutIndex() != packet.currentLoadout;
         component.switchLoadout(packet.currentLoadout);
         // All three loadout maps, indexed 0 to 2, are emptied and then refilled from their tags,
         // so slots the server cleared do not keep stale entries.
         component.getLoadoutMap(0).clear();
         component.getLoadoutMap(1).clear();
         component.getLoadoutMap(2).clear();
         S2CSyncAbilityLoadoutPacket.tagToMap(packet.loadout1Tag, component.getLoadoutMap(0));
         S2CSyncAbilityLoadoutPacket.tagToMap(packet.loadout2Tag, component.getLoadoutMap(1));
         S2CSyncAbilityLoadoutPacket.tagToMap(packet.loadout3Tag, component.getLoadoutMap(2));
         // Cooldowns and mastery are replaced wholesale the same way, each map cleared before the
         // tag is read into it.
         component.getAbilityCooldowns().clear();
         S2CSyncAbilityLoadoutPacket.tagToCooldownMap(packet.cooldownsTag, component.getAbilityCooldowns());
         component.getAbilityMasteryMap().clear();
         S2CSyncAbilityLoadoutPacket.tagToMasteryMap(packet.masteryTag, component.getAbilityMasteryMap());
         // The dock is refreshed only on an index change while the ability web screen is open. For
         // example, index 1 on the client and 2 in the packet logs once and rebuilds the dock
         // buttons; a repeat packet with 2 does neither.
         if (loadoutIndexChanged) {
            LOGGER.info("[DOTS] Loadout index changed to {}, refreshing AbilityWebScreen dock if open", packet.currentLoadout);
            if (Minecraft.getInstance().screen instanceof AbilityWebScreen) {
               AbilityWebScreen screen = (AbilityWebScreen)Minecraft.getInstance().screen;
               screen.refreshDockButtons();
            }
         }

      }
   }

   public static void playEntityAnimation(S2CPlayEntityAnimationPacket pkt) {
      ClientLevel level = Minecraft.getInstance().level;
      if (level != null) {
         // An id with no entity in the loaded level, or an entity that does not take external
         // animations, is ignored.
         Entity entity = level.getEntity(pkt.entityId);
         if (entity instanceof SupportsExternalAnimations) {
            SupportsExternalAnimations animatable = (SupportsExternalAnimations)entity;
            animatable.setAnimation(pkt.animationName);
         }
      }
   }

   public static void playItemAnimation(S2CPlayItemAnimationPacket pkt) {
      Player player = Minecraft.getInstance().player;
      if (player != null) {
         // Look in the hand first, then the armor slot, then the curios garment slot
         ItemStack targetItem = ItemStack.EMPTY;
         // A null hand skips the hand check and falls through to the armor slot.
         if (pkt.hand != null) {
            targetItem = player.getItemInHand(pkt.hand);
         }

         // Only indexes 0 to 3 reach the armor list. Negative or larger values, for example -1
         // meaning no slot, skip straight to the garment.
         if (targetItem.isEmpty() && pkt.equipmentSlotIndex >= 0 && pkt.equipmentSlotIndex < 4) {
            targetItem = (ItemStack)player.getInventory().armor.get(pkt.equipmentSlotIndex);
         }

         if (targetItem.isEmpty()) {
            // The garment fallback reads slot 0 of the "garment" curios slot, and only when both
            // earlier lookups found nothing.
            ItemStack garment = CuriosHelper.getStackInSlot(player, "garment", 0);
            if (!garment.isEmpty()) {
               targetItem = garment;
            }
         }

         if (!targetItem.isEmpty()) {
            // The animation is set on the item object, not on the stack, and only when that item
            // is both a GeckoLib item and able to take external animations.
            if (targetItem.getItem() instanceof GeoItem geoItem) {
               if (geoItem instanceof SupportsExternalAnimations) {
                  SupportsExternalAnimations animatable = (SupportsExternalAnimations)geoItem;
                  animatable.setAnimation(pkt.animationName);
               }
            }
         }

      }
   }
}
