package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/** Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each living entity type, vanilla and modded. */
public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = Map.of(
            EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build(),
            EntityType.PLAYER, Player.createAttributes().build(),
            EntityType.ZOMBIE, Zombie.createAttributes().build());
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> MODDED = new HashMap<>();

    // NeoForge posts EntityAttributeCreationEvent once on the mod bus at start-up; the host calls this to do so.
    public static void collectModdedAttributes(IEventBus modBus) {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> created = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(created));
        created.forEach((type, supplier) -> {
            if (SUPPLIERS.containsKey(type)) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + type);
        });
        MODDED.putAll(created);
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        return supplier != null ? supplier : MODDED.get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || MODDED.containsKey(type);
    }
}
