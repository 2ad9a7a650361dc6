/*
 * Mirrors a player's ability loadout state to the client. The server constructor flattens the
 * loadout component's maps into NBT compounds. Encode writes one varint plus five tags, and decode
 * reads them back in the same order. The decode constructor only stores the received tags, and
 * client code unpacks them into maps it owns with the public tagToMap, tagToCooldownMap and
 * tagToMasteryMap helpers. Handling goes to a static consumer that client code installs through
 * setClientHandler; until then packets are ignored.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;

import net.tallanor.dots.playerdata.LoadoutComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class S2CSyncAbilityLoadoutPacket {
    /**
     * Index of the active loadout as returned by the component; it is sent as a varint, so small
     * non-negative values take one byte.
     */
    public final int currentLoadout;
    public final CompoundTag loadout1Tag;
    public final CompoundTag loadout2Tag;
    public final CompoundTag loadout3Tag;
    public final CompoundTag cooldownsTag;
    public final CompoundTag masteryTag;

    // Constructor to sync all loadout data
    public S2CSyncAbilityLoadoutPacket(LoadoutComponent component) {
        this.currentLoadout = component.getCurrentLoadoutIndex();
        // Loadouts are read at fixed indices 0, 1 and 2, and each becomes a compound keyed by its
        // slot number as a string.
        this.loadout1Tag = mapToTag(component.getLoadoutMap(0));
        this.loadout2Tag = mapToTag(component.getLoadoutMap(1));
        this.loadout3Tag = mapToTag(component.getLoadoutMap(2));
        this.cooldownsTag = cooldownsToTag(component.getAbilityCooldowns());
        this.masteryTag = masteryToTag(component.getAbilityMasteryMap());
    }

    // Constructor for decoding
    public S2CSyncAbilityLoadoutPacket(int currentLoadout, CompoundTag l1, CompoundTag l2, CompoundTag l3, CompoundTag cd, CompoundTag mastery) {
        // Stores the decoded tags as given, with no copying or validation; conversion to maps
        // happens only when a caller passes them to the tagTo helpers.
        this.currentLoadout = currentLoadout;
        this.loadout1Tag = l1;
        this.loadout2Tag = l2;
        this.loadout3Tag = l3;
        this.cooldownsTag = cd;
        this.masteryTag = mastery;
    }

    // Encode packet to buffer
    public static void encode(S2CSyncAbilityLoadoutPacket msg, FriendlyByteBuf buf) {
        // The field order here is the wire format and must match decode exactly, so adding a field
        // means changing both methods together.
        buf.writeVarInt(msg.currentLoadout);
        buf.writeNbt(msg.loadout1Tag);
        buf.writeNbt(msg.loadout2Tag);
        buf.writeNbt(msg.loadout3Tag);
        buf.writeNbt(msg.cooldownsTag);
        buf.writeNbt(msg.masteryTag);
    }

    // Decode packet from buffer
    public static S2CSyncAbilityLoadoutPacket decode(FriendlyByteBuf buf) {
        int currentLoadout = buf.readVarInt();
        CompoundTag l1 = buf.readNbt();
        CompoundTag l2 = buf.readNbt();
        CompoundTag l3 = buf.readNbt();
        CompoundTag cd = buf.readNbt();
        CompoundTag mastery = buf.readNbt();
        return new S2CSyncAbilityLoadoutPacket(currentLoadout, l1, l2, l3, cd, mastery);
    }

    /**
     * Client-side handler, injected from outside.
     */
    private static java.util.function.Consumer<S2CSyncAbilityLoadoutPacket> clientHandler = p -> {};

    /**
     * Replaces the one static handler shared by every packet of this type; the default consumer
     * does nothing, so packets handled before this call are dropped.
     */
    public static void setClientHandler(java.util.function.Consumer<S2CSyncAbilityLoadoutPacket> handler) {
        clientHandler = handler;
    }

    // Handle packet on the client
    public static void handle(S2CSyncAbilityLoadoutPacket msg) {
        // delegate to the client handler
        clientHandler.accept(msg);
    }

    // Helper to convert Map<Integer, String> to CompoundTag
    private static CompoundTag mapToTag(Map<Integer, String> map) {
        CompoundTag tag = new CompoundTag();
        // Slot 0 holding "x" becomes the string key "0" with value "x", which tagToMap parses back
        // with Integer.parseInt.
        map.forEach((slot, abilityId) -> tag.putString(String.valueOf(slot), abilityId));
        return tag;
    }

    // Helper to convert CompoundTag to Map<Integer, String>
    public static void tagToMap(CompoundTag tag, Map<Integer, String> map) {
        for (String key : tag.getAllKeys()) {
            // Entries are added to the caller's map, so existing keys are overwritten and other
            // keys are kept; a key that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            map.put(Integer.parseInt(key), tag.getString(key));
        }
    }

    // Serialize abilityCooldowns: Map<Integer, Map<String, Integer>> -> CompoundTag
    private static CompoundTag cooldownsToTag(Map<Integer, Map<String, Integer>> cooldowns) {
        CompoundTag tag = new CompoundTag();
        for (var entry : cooldowns.entrySet()) {
            CompoundTag abilityMap = new CompoundTag();
            for (var abilityEntry : entry.getValue().entrySet()) {
                // For example, {1: {"a": 40}} becomes a compound whose key "1" holds a nested
                // compound with the int entry "a" = 40.
                abilityMap.putInt(abilityEntry.getKey(), abilityEntry.getValue());
            }
            tag.put(String.valueOf(entry.getKey()), abilityMap);
        }
        return tag;
    }

    // Deserialize CompoundTag to abilityCooldowns: Map<Integer, Map<String, Integer>>
    public static void tagToCooldownMap(CompoundTag tag, Map<Integer, Map<String, Integer>> cooldowns) {
        for (String slotKey : tag.getAllKeys()) {
            int slot = Integer.parseInt(slotKey);
            // Each slot gets a fresh HashMap that replaces any map the caller already had for that
            // slot, rather than merging into it.
            CompoundTag abilityMapTag = tag.getCompound(slotKey);
            Map<String, Integer> abilityMap = new HashMap<>();
            for (String abilityKey : abilityMapTag.getAllKeys()) {
                abilityMap.put(abilityKey, abilityMapTag.getInt(abilityKey));
            }
            cooldowns.put(slot, abilityMap);
        }
    }

    // Serialize abilityMasteryMap: Map<String, Float> -> CompoundTag
    private static CompoundTag masteryToTag(Map<String, Float> masteryMap) {
        CompoundTag tag = new CompoundTag();
        for (var entry : masteryMap.entrySet()) {
            // Values travel as NBT float tags, so mastery keeps full float precision across the
            // round trip.
            tag.putFloat(entry.getKey(), entry.getValue());
        }
        return tag;
    }

    // Deserialize CompoundTag to abilityMasteryMap: Map<String, Float>
    public static void tagToMasteryMap(CompoundTag tag, Map<String, Float> masteryMap) {
        for (String key : tag.getAllKeys()) {
            // Like the other helpers, this merges into the given map instead of clearing it first.
            masteryMap.put(key, tag.getFloat(key));
        }
    }

}
