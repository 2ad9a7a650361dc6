/*
 * Registers each player data component as a NeoForge attachment type under the "dots" namespace.
 * The shared register helper gives every type the component's constructor as its default factory.
 * It also supplies a serializer that turns a component into a CompoundTag through save, and back
 * through a fresh instance's load, plus copyOnDeath so the data carries over to the respawned
 * player. The holders are created during class initialisation, and register(IEventBus) must pass
 * the deferred register to the mod event bus for them to be registered.
 */
package net.tallanor.dots.playerdata;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class PlayerDataAttachments {

    /**
     * Must stay above the holders: static fields initialise in textual order, so a holder declared
     * earlier would call register on a null field.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "dots");

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AspectComponent>> ASPECT = register(
            "aspect", AspectComponent::new);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AttributeComponent>> ATTRIBUTE = register(
            "attribute", AttributeComponent::new);
    /**
     * Path strings become the attachment ids that saved data is keyed by, so renaming one, such as
     * "soul" here, leaves data saved under the old id unmatched.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SoulCoreComponent>> SOUL_CORE = register(
            "soul", SoulCoreComponent::new);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<LoadoutComponent>> LOADOUT =
            register("loadout", LoadoutComponent::new);



    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DreamRealmComponent>> DREAM_REALM =
            register("dream_realm", DreamRealmComponent::new);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SorceryComponent>> SORCERY =
            register("sorcery", SorceryComponent::new);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SleepComponent>> SLEEP =
            register("sleep", SleepComponent::new);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<NightmareProgressComponent>> NIGHTMARE_PROGRESS =
            register("nightmare_progress", NightmareProgressComponent::new);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ScratchDataComponent>> SCRATCH =
            register("scratch", ScratchDataComponent::new);
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CreditsComponent>> CREDITS =
            register("credits", CreditsComponent::new);


    private static <T extends PlayerDataComponent> DeferredHolder<AttachmentType<?>, AttachmentType<T>> register(
            String path,
            Supplier<T> factory
    ) {
        return ATTACHMENT_TYPES.register(path, () -> AttachmentType.builder(factory)
                .serialize(new IAttachmentSerializer<CompoundTag, T>() {
                    @Override
                    public T read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider registries) {
                        // Reading always starts from a new factory instance, so anything load
                        // leaves unset keeps the constructor's defaults.
                        T component = factory.get();
                        component.load(tag, registries);
                        return component;
                    }

                    @Override
                    public CompoundTag write(T component, HolderLookup.Provider registries) {
                        // Each write gets a new empty tag, so a component's save only has to put
                        // its own keys.
                        CompoundTag tag = new CompoundTag();
                        component.save(tag, registries);
                        return tag;
                    }
                })
                .copyOnDeath()
                .build());
    }

    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }

    private PlayerDataAttachments() {
    }
}
