package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Stand-in for NeoForge's AttachmentHolder: keeps data attachments by type, creating defaults on first get, and saves the serializable ones. */
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValueSupplier.apply(this));
    }

    // Each attachment with a serializer, keyed by its registry id; null when there is none.
    @Nullable
    public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            Tag written = write(entry.getKey(), entry.getValue(), provider);
            if (written != null) {
                if (tag == null) tag = new CompoundTag();
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()).toString(), written);
            }
        }
        return tag;
    }

    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            // NeoForge logs an error for an unknown or non-serializable key before skipping it;
            // this stub skips it silently.
            if (type == null || type.serializer == null) {
                continue;
            }
            attachments.put(type, read(type, this, tag.get(key), provider));
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    static <T> Tag write(AttachmentType<T> type, Object value, HolderLookup.Provider provider) {
        return type.serializer == null ? null : type.serializer.write((T) value, provider);
    }

    @SuppressWarnings("unchecked")
    static <S extends Tag, T> T read(AttachmentType<T> type, IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
        return ((IAttachmentSerializer<S, T>) type.serializer).read(holder, (S) tag, provider);
    }
}
