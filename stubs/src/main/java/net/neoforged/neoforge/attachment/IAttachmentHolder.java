package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/** Stand-in for NeoForge's IAttachmentHolder: an object (entity, level ...) carrying data attachments by type. */
public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }
}
