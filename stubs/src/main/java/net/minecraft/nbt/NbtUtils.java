/*
 * Writes and reads UUIDs as four-int arrays, block positions as three-int arrays and block states
 * as a Name plus Properties compound, and stamps a DataVersion.
 */
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's NbtUtils: NBT helpers for UUIDs, block positions, block states and data versions. */
public final class NbtUtils {
    /**
     * A fixed number here, where Minecraft takes the data version from the running game version.
     */
    public static final int CURRENT_DATA_VERSION = 3955;

    private NbtUtils() {
    }

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.size() != 4) {
            throw new IllegalArgumentException("Could not read UUID. Expected int-array of length 4, got " + tag);
        }
        int[] a = array.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((property, value) -> properties.putString(property.getName(), valueName(value)));
            tag.put("Properties", properties);
        }
        return tag;
    }

    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name", Tag.TAG_STRING)) return Blocks.AIR.defaultBlockState();
        // An unparsable Name gives air here, where Minecraft's parse throws instead.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Optional<? extends net.minecraft.core.Holder<Block>> holder = id == null ? Optional.empty() : blocks.get(ResourceKey.create(Registries.BLOCK, id));
        if (holder.isEmpty()) return Blocks.AIR.defaultBlockState();
        BlockState state = holder.get().value().defaultBlockState();
        if (tag.contains("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.getCompound("Properties");
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getBlock().defaultBlockState().getValues().entrySet()) {
                if (properties.contains(e.getKey().getName(), Tag.TAG_STRING)) {
                    state = setValue(state, e.getKey(), properties.getString(e.getKey().getName()));
                }
            }
        }
        return state;
    }

    private static String valueName(Comparable<?> value) {
        return value instanceof StringRepresentable s ? s.getSerializedName() : value.toString();
    }

    private static <T extends Comparable<T>> BlockState setValue(BlockState state, Property<T> property, String name) {
        Class<T> type = property.getValueClass();
        T[] constants = type.getEnumConstants();
        if (constants != null) {
            for (T c : constants) {
                if (valueName(c).equals(name)) return state.setValue(property, c);
            }
            return state;
        }
        try {
            // Any text other than "true", in any case, sets false here, while Minecraft's boolean
            // property leaves the state unchanged for such text.
            if (type == Boolean.class) return state.setValue(property, type.cast(Boolean.valueOf(name)));
            if (type == Integer.class) return state.setValue(property, type.cast(Integer.valueOf(name)));
        } catch (NumberFormatException ignored) {
        }
        return state;
    }

    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        tag.putInt("DataVersion", CURRENT_DATA_VERSION);
        return tag;
    }
}
