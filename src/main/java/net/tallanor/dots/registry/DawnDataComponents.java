/*
 * Declares the mod's item data component types in a DeferredRegister under the "dots" namespace.
 * Each type pairs a persistent codec, used when the item is saved, with a stream codec, used to
 * send it to clients. Four private helpers supply matching codec pairs for int, float, long and
 * string values; UUID, list, map, payload and boolean types set their codecs inline. The holders
 * only resolve to real types after register has attached the register to the mod event bus and
 * registry events have run.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.tallanor.dots.items.MemoryPayload;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item data components of the mod. Each one is saved with the item and synced to the client.
 */
public class DawnDataComponents {
    /**
     * Ids become "dots:<name>", for example dots:memory_uuid. This field must stay above every
     * component field, because static initializers run top to bottom and the fields below call
     * registerComponentType on it.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "dots");

    /**
     * UUIDUtil.CODEC saves the id as four ints, and the stream codec sends it as two longs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> MEMORY_UUID =
            DATA_COMPONENTS.registerComponentType("memory_uuid",
                    builder -> builder.persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC));
    /**
     * The helpers register in field order, so moving a field changes only its registration order,
     * not its id.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> IMPLANTED_COUNT = integer("implanted_count");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> IMPLANTED_RANK = string("implanted_rank");
    /**
     * The list stream codec writes an element count followed by each id.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<ResourceLocation>>> MEMORY_ENCHANTMENTS =
            DATA_COMPONENTS.registerComponentType("memory_enchantments",
                    builder -> builder.persistent(ResourceLocation.CODEC.listOf())
                            .networkSynchronized(ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list())));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> EXTRA_DURABILITY = integer("extra_durability");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SOUL_SHARD_RANK = string("soul_shard_rank");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DEATH_WISH_KILLS = integer("death_wish_kills");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CREDITS_DEPOSIT = integer("credits_deposit");
    /**
     * On disk this is a string-keyed map of floats; over the network it is decoded into a new
     * HashMap, with each value sent as a 4-byte float.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<String, Float>>> ITEM_BONUSES =
            DATA_COMPONENTS.registerComponentType("item_bonuses",
                    builder -> builder.persistent(Codec.unboundedMap(Codec.STRING, Codec.FLOAT))
                            .networkSynchronized(ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.FLOAT)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> COLD_STEEL_CHARGE = floatValue("cold_steel_charge");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> BURNING_HEART_CHARGE = floatValue("burning_heart_charge");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AMMO_SHOTS_FIRED = integer("ammo_shots_fired");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> TEMP_ENCHANT_TRACKING_ID = string("temp_enchant_tracking_id");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> SOUL_ANCHOR_POS = longValue("soul_anchor_pos");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SOUL_ANCHOR_DIM = string("soul_anchor_dim");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> REFLECTED_ASPECT = string("reflected_aspect");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> REFLECTED_RANK = string("reflected_rank");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MEMORY_TIER = integer("memory_tier");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MEMORY_RANK = integer("memory_rank");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<MemoryPayload>> MEMORY_PAYLOAD =
            DATA_COMPONENTS.registerComponentType("memory_payload",
                    builder -> builder.persistent(MemoryPayload.CODEC).networkSynchronized(MemoryPayload.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> HOOD_UP =
            DATA_COMPONENTS.registerComponentType("hood_up",
                    builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));
    /**
     * The disk codec stores plain longs, while the network uses VarLong, which is shorter for
     * small values.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<String, Long>>> ABILITY_COOLDOWNS =
            DATA_COMPONENTS.registerComponentType("ability_cooldowns",
                    builder -> builder.persistent(Codec.unboundedMap(Codec.STRING, Codec.LONG))
                            .networkSynchronized(ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_LONG)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SHAPESHIFT_FORM_INDEX = integer("shapeshift_form_index");
    /**
     * AbstractConsumableMemory stores game time plus the resummon cooldown here, for example game
     * time 1000 with a 200-tick cooldown gives 1200.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> AMMO_RESUMMON_READY_TICK = longValue("ammo_resummon_ready_tick");

    private static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> integer(String name) {
        // VarInt sends small non-negative numbers in one byte but any negative number in five
        // bytes.
        return DATA_COMPONENTS.registerComponentType(name,
                builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    }

    /**
     * Floats travel as fixed 4-byte values.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<Float>> floatValue(String name) {
        return DATA_COMPONENTS.registerComponentType(name,
                builder -> builder.persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT));
    }

    private static DeferredHolder<DataComponentType<?>, DataComponentType<Long>> longValue(String name) {
        // Large values such as game times take several bytes as a VarLong.
        return DATA_COMPONENTS.registerComponentType(name,
                builder -> builder.persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG));
    }

    private static DeferredHolder<DataComponentType<?>, DataComponentType<String>> string(String name) {
        // Strings are sent length-prefixed as UTF-8.
        return DATA_COMPONENTS.registerComponentType(name,
                builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));
    }

    public static void register(IEventBus modEventBus) {
        // Must be called while the mod is being constructed; if it isn't, the holders above are
        // never bound and reading them fails.
        DATA_COMPONENTS.register(modEventBus);
    }
}
