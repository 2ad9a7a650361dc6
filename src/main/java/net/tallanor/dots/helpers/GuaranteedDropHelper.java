package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Generic API for guaranteed-drop overrides. Callers use one of the
 * {@code guarantee*} methods to mark a mob's scratch data with the drop it
 * should produce; the {@code getGuaranteed*} / {@code hasGuaranteed*} methods
 * read those marks back.
 */
public final class GuaranteedDropHelper {

    /**
     * Keys on the mob's scratch tag. Each kind of guarantee has its own key, so several can be set
     * on one mob at once.
     */
    private static final String MEMORY_TYPE_TAG = "dots_guaranteed_memory_type";
    private static final String MEMORY_ID_TAG = "dots_guaranteed_memory_id";
    private static final String MEMORY_SPEC_TAG = "dots_guaranteed_memory_spec";
    private static final String ECHO_TAG = "dots_guaranteed_echo";

    // Sub-keys inside the memory-spec CompoundTag.
    private static final String SPEC_RANK_KEY = "Rank";
    private static final String SPEC_SLOTS_KEY = "Slots";
    private static final String SPEC_ITEM_KEY = "Item";
    private static final String SPEC_NAME_KEY = "Name";
    private static final String SPEC_ENCHANTMENTS_KEY = "Enchantments";

    private GuaranteedDropHelper() {}

    /**
     * Descriptor for a fully customized memory drop. Holds the base item, the
     * desired corruption rank, the number of enchantment slots, an optional
     * custom display name, and the list of enchantment IDs to apply.
     */
    public record MemorySpec(
            CorruptionRank rank,
            int enchantmentSlots,
            Item baseItem,
            String name,
            List<ResourceLocation> enchantments
    ) {
        /** Build a fresh stack that matches this spec. */
        public ItemStack build() {
            ItemStack stack = new ItemStack(baseItem);
            // The slot count is always stored, even when zero; the rank only when non-null.
            stack.set(DawnDataComponents.IMPLANTED_COUNT.get(), enchantmentSlots);
            if (rank != null) {
                stack.set(DawnDataComponents.IMPLANTED_RANK.get(), rank.name());
            }
            // Goes through addMemoryEnchantment, so repeated ids in the spec end up once on the
            // stack.
            for (ResourceLocation id : enchantments) {
                EnchantmentHelper.addMemoryEnchantment(stack, id);
            }
            // An empty name leaves the item's default name.
            if (name != null && !name.isEmpty()) {
                stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            }
            return stack;
        }
    }

    /** Force a random memory of the given type when this mob drops. */
    public static void guaranteeMemory(Mob mob, MemoryType type) {
        ScratchDataComponent scratch = mob.getData(PlayerDataAttachments.SCRATCH.get());
        // Stored by enum name and read back with valueOf, so renaming a MemoryType constant makes
        // saved marks read as none.
        scratch.getTag().putString(MEMORY_TYPE_TAG, type.name());
    }

    /** Force a specific named memory item to drop. */
    public static void guaranteeMemory(Mob mob, String memoryId) {
        ScratchDataComponent scratch = mob.getData(PlayerDataAttachments.SCRATCH.get());
        scratch.getTag().putString(MEMORY_ID_TAG, memoryId);
    }

    /** Force a fully customized memory item with the given spec. */
    public static void guaranteeMemory(Mob mob, MemorySpec spec) {
        // Flattens the spec into plain NBT for the scratch tag; getGuaranteedMemoryStack reverses
        // this.
        CompoundTag specTag = new CompoundTag();
        specTag.putInt(SPEC_SLOTS_KEY, spec.enchantmentSlots());
        if (spec.rank() != null) {
            specTag.putString(SPEC_RANK_KEY, spec.rank().name());
        }
        specTag.putString(SPEC_ITEM_KEY, BuiltInRegistries.ITEM.getKey(spec.baseItem()).toString());
        // An empty name is stored as-is; build() later treats it the same as no name.
        if (spec.name() != null) {
            specTag.putString(SPEC_NAME_KEY, spec.name());
        }
        ListTag enchList = new ListTag();
        for (ResourceLocation ench : spec.enchantments()) {
            enchList.add(StringTag.valueOf(ench.toString()));
        }
        specTag.put(SPEC_ENCHANTMENTS_KEY, enchList);

        ScratchDataComponent scratch = mob.getData(PlayerDataAttachments.SCRATCH.get());
        // Replaces any spec set earlier on this mob.
        scratch.getTag().put(MEMORY_SPEC_TAG, specTag);
    }

    /** Mark this mob to drop a guaranteed echo. */
    public static void guaranteeEcho(Mob mob) {
        ScratchDataComponent scratch = mob.getData(PlayerDataAttachments.SCRATCH.get());
        scratch.getTag().putBoolean(ECHO_TAG, true);
    }

    /** Gets the guaranteed memory type, or null if none set. */
    public static MemoryType getGuaranteedMemoryType(LivingEntity entity) {
        ScratchDataComponent scratch = entity.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag data = scratch.getTag();
        if (!data.contains(MEMORY_TYPE_TAG)) return null;
        try {
            // An unknown name yields null instead of throwing.
            return MemoryType.valueOf(data.getString(MEMORY_TYPE_TAG));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Gets the guaranteed memory ID, or null if none set. */
    public static String getGuaranteedMemoryId(LivingEntity entity) {
        ScratchDataComponent scratch = entity.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag data = scratch.getTag();
        return data.contains(MEMORY_ID_TAG) ? data.getString(MEMORY_ID_TAG) : null;
    }

    /** Builds the guaranteed memory spec stack, or null if none or base item missing. */
    public static ItemStack getGuaranteedMemoryStack(LivingEntity entity) {
        ScratchDataComponent scratch = entity.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag data = scratch.getTag();
        if (!data.contains(MEMORY_SPEC_TAG)) return null;

        CompoundTag specTag = data.getCompound(MEMORY_SPEC_TAG);
        ResourceLocation itemId = ResourceLocation.parse(specTag.getString(SPEC_ITEM_KEY));
        // An id missing from the item registry makes the whole spec read as null.
        Item baseItem = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (baseItem == null) return null;

        CorruptionRank rank = null;
        if (specTag.contains(SPEC_RANK_KEY)) {
            try {
                // An unknown rank is dropped silently and the stack is built without a rank.
                rank = CorruptionRank.valueOf(specTag.getString(SPEC_RANK_KEY));
            } catch (IllegalArgumentException ignored) {}
        }

        List<ResourceLocation> enchantments = new ArrayList<>();
        // 8 is the NBT string tag type; a list holding another element type reads as empty.
        ListTag enchList = specTag.getList(SPEC_ENCHANTMENTS_KEY, 8);
        for (Tag tag : enchList) {
            enchantments.add(ResourceLocation.parse(tag.getAsString()));
        }

        // A missing slot count reads as 0.
        MemorySpec spec = new MemorySpec(
                rank,
                specTag.getInt(SPEC_SLOTS_KEY),
                baseItem,
                specTag.contains(SPEC_NAME_KEY) ? specTag.getString(SPEC_NAME_KEY) : null,
                enchantments
        );
        // Builds a new stack on every call; the mark itself stays on the mob.
        return spec.build();
    }

    /** Returns true if an echo drop was guaranteed. */
    public static boolean hasGuaranteedEcho(LivingEntity entity) {
        ScratchDataComponent scratch = entity.getData(PlayerDataAttachments.SCRATCH.get());
        // A missing key reads as false.
        return scratch.getTag().getBoolean(ECHO_TAG);
    }
}
