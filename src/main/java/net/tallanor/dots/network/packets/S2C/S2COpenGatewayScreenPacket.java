/*
 * Ships a block position, two ownership flags, an owner name and a list of components to the
 * client. Each component is held across seven parallel lists that share one index. encode writes a
 * fixed header and then one record per component, where the three range ints appear only when that
 * component's flag is set. decode reads the same layout and pads missing range values so all seven
 * lists come back the same length. The result is passed to the consumer registered through
 * setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public class S2COpenGatewayScreenPacket {
    public final BlockPos pos;
    public final boolean claimed;
    public final boolean isOwner;
    public final String ownerName;
    /**
     * Entry i of this list and of the six lists below it together describe component i.
     */
    public final List<String> componentIds;
    public final List<String> componentNames;
    public final List<String> componentDescriptions;
    public final List<Boolean> componentHasRange;
    public final List<Integer> componentRange;
    public final List<Integer> componentMinRange;
    public final List<Integer> componentMaxRange;

    public S2COpenGatewayScreenPacket(BlockPos pos, boolean claimed, boolean isOwner, String ownerName,
                                       List<String> componentIds,
                                       List<String> componentNames, List<String> componentDescriptions,
                                       List<Boolean> componentHasRange, List<Integer> componentRange,
                                       List<Integer> componentMinRange, List<Integer> componentMaxRange) {
        this.pos = pos;
        this.claimed = claimed;
        this.isOwner = isOwner;
        this.ownerName = ownerName;
        this.componentIds = componentIds;
        this.componentNames = componentNames;
        this.componentDescriptions = componentDescriptions;
        this.componentHasRange = componentHasRange;
        this.componentRange = componentRange;
        this.componentMinRange = componentMinRange;
        this.componentMaxRange = componentMaxRange;
    }

    /**
     * The names list sets the count. The id, description and flag lists must each have an entry at
     * every index below that count. The three range lists are read only at indices whose flag is
     * true.
     */
    public static void encode(S2COpenGatewayScreenPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.pos);
        buf.writeBoolean(msg.claimed);
        buf.writeBoolean(msg.isOwner);
        buf.writeUtf(msg.ownerName);
        // writeInt uses a fixed four bytes, so decode must match it with readInt rather than a
        // VarInt read.
        buf.writeInt(msg.componentNames.size());
        for (int i = 0; i < msg.componentNames.size(); i++) {
            buf.writeUtf(msg.componentIds.get(i));
            buf.writeUtf(msg.componentNames.get(i));
            buf.writeUtf(msg.componentDescriptions.get(i));
            boolean hasRange = msg.componentHasRange.get(i);
            buf.writeBoolean(hasRange);
            // Skipping the range triple when the flag is false keeps rangeless components shorter
            // on the wire. decode has to branch on the same flag to stay aligned with the stream.
            if (hasRange) {
                buf.writeInt(msg.componentRange.get(i));
                buf.writeInt(msg.componentMinRange.get(i));
                buf.writeInt(msg.componentMaxRange.get(i));
            }
        }
    }

    /**
     * Reads fields in encode's exact order. Any mismatch in order or width shifts every later
     * read.
     */
    public static S2COpenGatewayScreenPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        boolean claimed = buf.readBoolean();
        boolean isOwner = buf.readBoolean();
        String ownerName = buf.readUtf();
        int count = buf.readInt();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        List<Boolean> hasRange = new ArrayList<>();
        List<Integer> range = new ArrayList<>();
        List<Integer> minRange = new ArrayList<>();
        List<Integer> maxRange = new ArrayList<>();
        // Example: component A with range 5, min 1 and max 10, followed by component B with no
        // range. The stream carries A's id, name, description, true, 5, 1, 10, then B's id, name,
        // description and false. Decoding this yields range [5, 0], min [1, 0] and max [10, 0].
        for (int i = 0; i < count; i++) {
            ids.add(buf.readUtf());
            names.add(buf.readUtf());
            descriptions.add(buf.readUtf());
            boolean componentHasRange = buf.readBoolean();
            hasRange.add(componentHasRange);
            if (componentHasRange) {
                range.add(buf.readInt());
                minRange.add(buf.readInt());
                maxRange.add(buf.readInt());
            } else {
                range.add(0);
                minRange.add(0);
                maxRange.add(0);
            }
        }
        return new S2COpenGatewayScreenPacket(
                pos, claimed, isOwner, ownerName,
                ids,
                names, descriptions, hasRange,
                range, minRange, maxRange);
    }

    /**
     * This handler is a no-op until one is installed, so packets that arrive first are dropped.
     */
    private static Consumer<S2COpenGatewayScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2COpenGatewayScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2COpenGatewayScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
