package net.neoforged.neoforge.attachment;

import java.util.Map;

import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;

/** Stand-in for NeoForge's AttachmentInternals: copies an entity's attachments to its replacement (respawn, dimension change). */
public final class AttachmentInternals {
    private AttachmentInternals() {
    }

    // On death only the types marked copyOnDeath go over; a copy is the serializer's write read back.
    public static void copyEntityAttachments(Entity from, Entity to, boolean isDeath) {
        Map<AttachmentType<?>, Object> target = ((AttachmentHolder) to).attachments;
        for (Map.Entry<AttachmentType<?>, Object> entry : ((AttachmentHolder) from).attachments.entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (type.serializer == null || (isDeath && !type.copyOnDeath)) {
                continue;
            }
            Tag tag = AttachmentHolder.write(type, entry.getValue(), from.registryAccess());
            if (tag != null) {
                target.put(type, AttachmentHolder.read(type, to, tag, to.registryAccess()));
            }
        }
    }
}
