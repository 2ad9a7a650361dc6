package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

/** Stand-in for Minecraft's UUIDUtil: UUID codecs (four ints in data, two longs on the wire). */
public final class UUIDUtil {
    /**
     * Encodes as a plain list of ints, while Minecraft's codec uses an int stream, which NbtOps
     * writes as an int array tag.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
            ints -> ints.size() == 4 ? DataResult.success(uuidFromIntArray(ints))
                    : DataResult.error(() -> "Input is not a list of 4 ints"),
            UUIDUtil::uuidToIntArray);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, uuid) -> buf.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }

    private static UUID uuidFromIntArray(List<Integer> ints) {
        return new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL, (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL);
    }

    private static List<Integer> uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return List.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least);
    }
}
