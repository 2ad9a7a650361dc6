/*
 * Sends a player's echo roster to the client. The roster is a list of templates, each with an id,
 * an entity type, current health and max health, plus a map from template id to the id of its
 * summoned instance. The constructor copies both collections, encode writes a fixed-width count
 * before each section, and decode rebuilds the templates and pairs in the same order. A consumer
 * registered with setClientHandler receives the decoded packet.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.entities.echo.EchoTemplate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EntityType;

public class S2CSyncEchoRosterPacket {
    public final List<EchoTemplate> templates;
    public final Map<UUID, UUID> summonedInstances;

    public S2CSyncEchoRosterPacket(List<EchoTemplate> templates, Map<UUID, UUID> summonedInstances) {
        // Copies both collections so later changes to the caller's collections do not alter what
        // this packet sends.
        this.templates = new ArrayList<>(templates);
        this.summonedInstances = new HashMap<>(summonedInstances);
    }

    public static void encode(S2CSyncEchoRosterPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.templates.size());
        for (EchoTemplate template : msg.templates) {
            buf.writeUUID(template.id());
            // The entity type travels as its registry key, and decode looks it up by that key's
            // string.
            buf.writeResourceLocation(EntityType.getKey(template.entityType()));
            buf.writeFloat(template.getCurrentHealth());
            buf.writeFloat(template.getMaxHealth());
        }
        buf.writeInt(msg.summonedInstances.size());
        for (Map.Entry<UUID, UUID> entry : msg.summonedInstances.entrySet()) {
            buf.writeUUID(entry.getKey());
            buf.writeUUID(entry.getValue());
        }
    }

    public static S2CSyncEchoRosterPacket decode(FriendlyByteBuf buf) {
        int templateCount = buf.readInt();
        List<EchoTemplate> templates = new ArrayList<>();
        for (int i = 0; i < templateCount; i++) {
            UUID id = buf.readUUID();
            // An id with no registered entity type falls back to the pig type, so decoding still
            // yields a template instead of failing.
            EntityType<?> type = EntityType.byString(buf.readResourceLocation().toString()).orElse(EntityType.PIG);
            float currentHealth = buf.readFloat();
            float maxHealth = buf.readFloat();
            templates.add(new EchoTemplate(id, type, currentHealth, maxHealth));
        }
        // Counts are fixed four-byte ints here, matching the writeInt calls in encode.
        int summonedCount = buf.readInt();
        Map<UUID, UUID> summonedInstances = new HashMap<>();
        for (int i = 0; i < summonedCount; i++) {
            UUID templateId = buf.readUUID();
            UUID instanceId = buf.readUUID();
            // Pairs are keyed by template id, so a repeated template id keeps only its last
            // instance id.
            summonedInstances.put(templateId, instanceId);
        }
        return new S2CSyncEchoRosterPacket(templates, summonedInstances);
    }

    private static java.util.function.Consumer<S2CSyncEchoRosterPacket> clientHandler = msg -> {};
    public static void setClientHandler(java.util.function.Consumer<S2CSyncEchoRosterPacket> handler) {
        // The default no-op consumer drops packets received before this is called.
        clientHandler = handler;
    }

    public static void handle(S2CSyncEchoRosterPacket msg) {
        clientHandler.accept(msg);
    }
}
