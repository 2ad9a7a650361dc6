/*
 * Turns Gson JSON trees into NBT tags and back, recursing through objects and arrays; JSON null
 * becomes the end tag, and byte tags go back out as JSON booleans.
 */
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;
import java.math.BigDecimal;
import java.util.Map;

/** Stand-in for Minecraft's NbtOps: the NBT format for codecs (booleans are bytes, as in the game). */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return EndTag.INSTANCE;
        }
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                tag.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(fromJson(element));
            }
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return ByteTag.valueOf(primitive.getAsBoolean());
        }
        if (primitive.isString()) {
            return StringTag.valueOf(primitive.getAsString());
        }
        Number number = primitive.getAsNumber();
        if (number instanceof Integer i) return IntTag.valueOf(i);
        if (number instanceof Long l) return LongTag.valueOf(l);
        if (number instanceof Float f) return FloatTag.valueOf(f);
        if (number instanceof Double d) return DoubleTag.valueOf(d);
        if (number instanceof Short s) return ShortTag.valueOf(s);
        if (number instanceof Byte b) return ByteTag.valueOf(b);
        // Whole numbers become IntTag if they fit an int, else LongTag, and fractions DoubleTag:
        // 5.0 gives IntTag 5, 3000000000 gives LongTag, 1.5 gives DoubleTag; Minecraft instead
        // narrows small whole numbers to byte or short tags and exact fractions to float.
        BigDecimal decimal = primitive.getAsBigDecimal();
        if (decimal.stripTrailingZeros().scale() <= 0) {
            long value = decimal.longValue();
            return value == (int) value ? IntTag.valueOf((int) value) : LongTag.valueOf(value);
        }
        return DoubleTag.valueOf(decimal.doubleValue());
    }

    @Override
    public JsonElement toJson(Tag tag) {
        if (tag == null || tag instanceof EndTag) {
            return JsonNull.INSTANCE;
        }
        if (tag instanceof CompoundTag compound) {
            JsonObject object = new JsonObject();
            for (String key : compound.getAllKeys()) {
                object.add(key, toJson(compound.get(key)));
            }
            return object;
        }
        if (tag instanceof ListTag list) {
            JsonArray array = new JsonArray();
            list.forEach(element -> array.add(toJson(element)));
            return array;
        }
        if (tag instanceof ByteTag b) {
            return new JsonPrimitive(b.getAsByte() != 0);
        }
        if (tag instanceof NumericTag numeric) {
            return new JsonPrimitive(numeric.getAsNumber());
        }
        if (tag instanceof IntArrayTag ints) {
            JsonArray array = new JsonArray();
            for (int i : ints.getAsIntArray()) array.add(i);
            return array;
        }
        if (tag instanceof LongArrayTag longs) {
            JsonArray array = new JsonArray();
            for (long l : longs.getAsLongArray()) array.add(l);
            return array;
        }
        if (tag instanceof ByteArrayTag bytes) {
            JsonArray array = new JsonArray();
            for (byte b : bytes.getAsByteArray()) array.add(b);
            return array;
        }
        return new JsonPrimitive(tag.getAsString());
    }
}
