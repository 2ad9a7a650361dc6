/*
 * Keeps a client-side map from entity UUID to the entity type it is shown as; get returns null for
 * any UUID without an entry.
 */
package net.tallanor.dots.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;

public class ClientTransformationState {
   private static final Map<UUID, EntityType<?>> TRANSFORMATIONS = new HashMap<>();

   /**
    * Passing a null type removes the entry, so set(uuid, null) acts the same as clear(uuid).
    */
   public static void set(UUID uuid, @Nullable EntityType<?> type) {
      if (type == null) {
         TRANSFORMATIONS.remove(uuid);
      } else {
         TRANSFORMATIONS.put(uuid, type);
      }
   }

   @Nullable
   public static EntityType<?> get(UUID uuid) {
      return TRANSFORMATIONS.get(uuid);
   }

   public static void clear(UUID uuid) {
      TRANSFORMATIONS.remove(uuid);
   }

   public static void clearAll() {
      TRANSFORMATIONS.clear();
   }
}
