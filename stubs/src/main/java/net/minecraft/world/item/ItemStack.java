/*
 * Keeps damage in its own field beside the component map, and reads max stack size and max damage
 * from the item, where the game keeps all three as components, so has, get or set with the damage,
 * max damage or max stack size component never touch these values here.
 */
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ItemStack: an item, a count, a damage value and a map of data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /**
     * Counts are taken as written, unlike the game's codec, which only accepts counts from 1 to
     * 99.
     */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeJson(ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Cannot encode empty ItemStack");
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            json.addProperty("count", stack.count);
            JsonObject components = new JsonObject();
            if (stack.damage != 0) {
                components.addProperty(DAMAGE_KEY, stack.damage);
            }
            for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
                Codec<?> codec = entry.getKey().codec();
                if (codec == null) {
                    continue;
                }
                DataResult<JsonElement> value = encodeUnchecked(codec, entry.getValue());
                if (value.isError()) {
                    return value;
                }
                components.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(), value.getOrThrow());
            }
            if (!components.isEmpty()) {
                json.add("components", components);
            }
            return DataResult.success(json);
        }

        @Override
        public DataResult<ItemStack> decodeJson(JsonElement json) {
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("id")) {
                return DataResult.error(() -> "Not an item stack: " + json);
            }
            JsonObject object = json.getAsJsonObject();
            ResourceLocation id = ResourceLocation.tryParse(object.get("id").getAsString());
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                return DataResult.error(() -> "Unknown item: " + object.get("id"));
            }
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), object.has("count") ? object.get("count").getAsInt() : 1);
            if (object.has("components")) {
                for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("components").entrySet()) {
                    if (entry.getKey().equals(DAMAGE_KEY)) {
                        stack.damage = entry.getValue().getAsInt();
                        continue;
                    }
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(entry.getKey()));
                    if (type == null || type.codec() == null) {
                        return DataResult.error(() -> "Unknown component: " + entry.getKey());
                    }
                    DataResult<?> value = type.codec().decodeJson(entry.getValue());
                    if (value.isError()) {
                        return DataResult.error(() -> "Bad component " + entry.getKey() + ": " + entry.getValue());
                    }
                    stack.components.put(type, value.getOrThrow());
                }
            }
            return DataResult.success(stack);
        }
    };

    /**
     * Items and component types go over the wire as resource locations, where the game writes
     * numeric registry ids, so these bytes do not match the game's packets.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::encode, ItemStack::decode);
    // The plain codec refuses empty stacks both ways, as the game's does.
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        encode(buf, stack);
    }, buf -> {
        ItemStack stack = decode(buf);
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        return stack;
    });

    private static final String DAMAGE_KEY = "minecraft:damage";
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemStack.class);

    @Nullable
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<JsonElement> encodeUnchecked(Codec<T> codec, Object value) {
        return codec.encodeJson((T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeComponent(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        buf.writeResourceLocation(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
        type.streamCodec().encode(buf, (T) value);
    }

    private static void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.count);
        buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        buf.writeVarInt(stack.damage);
        Map<DataComponentType<?>, Object> synced = new LinkedHashMap<>(stack.components);
        synced.keySet().removeIf(type -> type.streamCodec() == null);
        buf.writeVarInt(synced.size());
        synced.forEach((type, value) -> encodeComponent(buf, type, value));
    }

    private static ItemStack decode(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(buf.readResourceLocation()), count);
        stack.damage = buf.readVarInt();
        int size = buf.readVarInt();
        for (int i = 0; i < size; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(buf.readResourceLocation());
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // The registries argument is ignored here and in save; the game builds the NBT
        // serialization context from it so registry-backed values can be written.
        return CODEC.parse(NbtOps.INSTANCE, tag).resultOrPartial(error -> LOGGER.error("Tried to load invalid item: '{}'", error));
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return isEmpty() ? 1 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || getDamageValue() == 0);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = copy();
        part.setCount(taken);
        shrink(taken);
        return part;
    }

    public void limitSize(int maxSize) {
        if (!isEmpty() && getCount() > maxSize) {
            setCount(maxSize);
        }
    }

    public void shrink(int decrement) {
        setCount(count - decrement);
    }

    public Component getHoverName() {
        // Skips the ITEM_NAME component, which the game checks after CUSTOM_NAME and before
        // falling back to the item's own name.
        Component customName = get(DataComponents.CUSTOM_NAME);
        return customName != null ? customName : Component.translatable(getItem().getDescriptionId());
    }

    // the hover name in brackets, as the game shows it in chat (without the hover event)
    public Component getDisplayName() {
        // Also unlike the game, a custom name is not italicised and the rarity colour is not
        // applied.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    public int getMaxDamage() {
        return getItem().maxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    /**
     * Returned as stored, where the game clamps the read value to between 0 and getMaxDamage, so a
     * decoded damage above the maximum shows through here.
     */
    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    @Nullable
    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T defaultValue) {
        return getOrDefault(type.get(), defaultValue);
    }

    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }

    @Nullable
    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, @Nullable T value) {
        return set(type.get(), value);
    }

    @Nullable
    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) {
        return remove(type.get());
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.damage == b.damage && a.components.equals(b.components);
    }

    public static int hashItemAndComponents(@Nullable ItemStack stack) {
        return stack == null ? 0 : 31 * stack.getItem().hashCode() + Objects.hash(stack.damage, stack.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
