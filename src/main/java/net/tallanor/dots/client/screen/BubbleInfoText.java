/*
 * Builds the text lines for a bubble's info view, branching on whether the bubble holds an item
 * memory or an echo. Item stacks give rank, tier, type and description fields, each read from the
 * memory item first, then from data components, and otherwise shown as EMPTY; each enchantment
 * entry follows after a null paragraph gap. Echoes give type, core, live attributes and
 * description. Every entry passes through line or tokens, which colour the label gold and the
 * value white, bracket some values and add a closing full stop where none is present.
 */
package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.client.renderer.bubble.BubbleContent;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.helpers.RuneSenseHelper;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The text content of {@link BubbleInfoScreen}.
 *
 * <p>Returns whole, formatted lines (before {@code font.split}); a
 * {@code null} entry marks a paragraph gap. Wrapping is left to the caller,
 * since it depends on the font that draws the lines.
 */
public final class BubbleInfoText {

    /**
     * Placeholder for any missing field; bracket and punctuation test for it by equality, so it is
     * never bracketed or given a full stop.
     */
    public static final String EMPTY = "—";

    private BubbleInfoText() {}

    public static Component title(BubbleContent content) {
        // No default branch: the switch expression covers the Item and Echo cases of
        // BubbleContent.
        return switch (content) {
            case BubbleContent.Item item -> item.stack().getHoverName();
            case BubbleContent.Echo echo -> echo.template().entityType().getDescription();
        };
    }

    public static List<Component> lines(BubbleContent content) {
        // Each call builds a fresh list and re-reads enchantments, rune sense and echo attributes,
        // so BubbleInfoScreen's measure in init and its per-frame render can see different text if
        // that state changes.
        List<Component> out = new ArrayList<>();
        switch (content) {
            case BubbleContent.Item item -> memoryLines(item.stack(), out);
            case BubbleContent.Echo echo -> echoLines(echo.template(), out);
        }
        return out;
    }

    private static void memoryLines(ItemStack stack, List<Component> out) {
        // Only the description is bracketed, because it is the only call here that passes dot as
        // true.
        out.add(line("Memory Rank", memoryRank(stack), false));
        out.add(line("Memory Tier", memoryTier(stack), false));
        out.add(line("Memory Type", memoryType(stack), false));
        out.add(line("Memory Description", describeMemory(stack), true));

        // Rune-sense gates the description, never the fact that enchantments
        // exist at all.
        boolean runeSense = Minecraft.getInstance().player != null
                && RuneSenseHelper.hasRuneSense(Minecraft.getInstance().player);

        // Every enchantment gets a null gap and a name line; an unregistered id falls back to its
        // path and never gets a description line.
        List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
        for (ResourceLocation id : enchantments) {
            AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
            String name = enchantment != null ? enchantment.getName() : id.getPath();
            out.add(null);
            out.add(line("Enchantment", name, true));
            if (runeSense && enchantment != null) {
                out.add(line("Enchantment Description", enchantment.getDescription(), true));
            }
        }
    }

    private static void echoLines(EchoTemplate template, List<Component> out) {
        EntityType<?> type = template.entityType();
        // Class and rank enums are shown through toString with only the first letter capitalised.
        out.add(line("Echo Type", MiscHelper.capitalizeFirstOnly(MiscHelper.getEntityClass(type).toString()), false));
        out.add(line("Echo Core", MiscHelper.capitalizeFirstOnly(MiscHelper.getEntityRank(type).toString()), false));
        // Shows EMPTY unless a summoned echo of this template is loaded on the client.
        out.add(tokens("Echo Attributes", echoAttributes(template)));
        // Gap so the description starts its own paragraph.
        out.add(null);
        out.add(line("Echo Description", describeEcho(type), true));
    }

    // -- field formatting --

    private static String memoryRank(ItemStack stack) {
        // Resolution order: the memory item's own rank, then the implanted rank string, then the
        // numeric MEMORY_RANK component.
        if (stack.getItem() instanceof AbstractItemMemory memory) return MiscHelper.capitalizeFirstOnly(memory.getMemoryRank());
        String implanted = stack.get(DawnDataComponents.IMPLANTED_RANK.get());
        if (implanted != null) {
            // The stored string is parsed as a CorruptionRank name and mapped by ordinal to
            // DivineRank, so the third CorruptionRank constant shows as the third DivineRank; a
            // name that valueOf rejects is shown raw instead.
            try { return MiscHelper.capitalizeFirstOnly(DivineRank.values()[CorruptionRank.valueOf(implanted).ordinal()].toString()); }
            catch (IllegalArgumentException e) { return MiscHelper.capitalizeFirstOnly(implanted); }
        }
        Integer rank = stack.get(DawnDataComponents.MEMORY_RANK.get());
        // The range check keeps the array index valid; a negative or too large rank shows EMPTY.
        if (rank != null && rank >= 0 && rank < DivineRank.values().length) {
            return MiscHelper.capitalizeFirstOnly(DivineRank.values()[rank].toString());
        }
        return EMPTY;
    }

    private static String memoryTier(ItemStack stack) {
        // Same order as memoryRank; the implanted count is shown as given, while a MEMORY_TIER of
        // zero or below shows EMPTY.
        if (stack.getItem() instanceof AbstractItemMemory memory) return MemoryHelper.toRoman(memory.getMemoryTier());
        Integer implanted = stack.get(DawnDataComponents.IMPLANTED_COUNT.get());
        if (implanted != null) return MemoryHelper.toRoman(implanted);
        Integer tier = stack.get(DawnDataComponents.MEMORY_TIER.get());
        return (tier != null && tier > 0) ? MemoryHelper.toRoman(tier) : EMPTY;
    }

    private static String memoryType(ItemStack stack) {
        // Non-memory items get an inferred type, and a null result shows EMPTY.
        MemoryType type = stack.getItem() instanceof AbstractItemMemory memory
                ? memory.getMemoryType() : MemoryHelper.inferMemoryType(stack.getItem());
        return type == null ? EMPTY : MiscHelper.capitalizeFirstOnly(type.toString());
    }

    private static String describeMemory(ItemStack stack) {
        // Memories use "memory.dots.<id>.description"; otherwise fall back to
        // a key built from the item's registry id, else em-dash.
        if (stack.getItem() instanceof AbstractItemMemory memory) {
            String key = "memory.dots." + memory.getMemoryID() + ".description";
            // Checking the key first means a missing translation falls through to the registry key
            // instead of showing the raw key.
            if (Language.getInstance().has(key)) return Component.translatable(key).getString();
        }
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // For an item with id minecraft:stick this builds memory.minecraft.stick.description.
        String descKey = "memory." + item.getNamespace() + "." + item.getPath() + ".description";
        return Language.getInstance().has(descKey) ? Component.translatable(descKey).getString() : EMPTY;
    }

    private static String describeEcho(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Same key pattern as describeMemory, built from the entity type's registry id.
        String descKey = "echo." + key.getNamespace() + "." + key.getPath() + ".description";
        return Language.getInstance().has(descKey) ? Component.translatable(descKey).getString() : EMPTY;
    }

    /** Echo attribute names read off a live echo's {@link AttributeComponent}, if one is nearby. */
    private static List<String> echoAttributes(EchoTemplate template) {
        Player player = Minecraft.getInstance().player;
        SoulCoreComponent soulCore = player != null
                ? player.getData(PlayerDataAttachments.SOUL_CORE.get()) : null;
        // Attributes are read only while the player's soul core reports this template's id as
        // summoned.
        if (soulCore == null || !soulCore.isSummoned(template.id())) return List.of();
        // An empty instance becomes null, which findLiveEcho turns into null, so the list stays
        // empty.
        LivingEntity echo = findLiveEcho(soulCore.getSummonedInstance(template.id()).orElse(null));
        if (echo == null) return List.of();
        AttributeComponent attributes = echo.getData(PlayerDataAttachments.ATTRIBUTE.get());
        if (attributes == null) return List.of();
        List<String> names = new ArrayList<>();
        for (ResourceLocation id : attributes.getAttributes()) {
            AbstractAttribute attribute = AttributeRegistry.get(id);
            names.add(attribute != null ? attribute.getName() : id.getPath());
        }
        return names;
    }

    private static LivingEntity findLiveEcho(UUID instanceUuid) {
        if (instanceUuid == null || Minecraft.getInstance().level == null) return null;
        // Linear scan of the client's rendered entities; the first living entity whose UUID
        // matches is used.
        for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
            if (entity instanceof LivingEntity living && living.getUUID().equals(instanceUuid)) {
                return living;
            }
        }
        return null;
    }

    // -- line builders ---------------------------------------------------------

    private static Component line(String label, String value, boolean dot) {
        // With dot set, "Swift" becomes "[Swift]."; without it, "Fast!" stays as it is because it
        // already ends in punctuation.
        String sanitized = dot ? bracket(value) : value;
        String full = sanitized + punctuation(sanitized);
        return Component.literal(label + ": ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(full).withStyle(ChatFormatting.WHITE));
    }

    private static Component tokens(String label, List<String> values) {
        // An empty list shows the label with EMPTY and no full stop.
        if (values.isEmpty()) return line(label, EMPTY, false);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(", ");
            // Every value is bracketed, so ["Swift", "Tough"] becomes "[Swift], [Tough].".
            sb.append(bracket(values.get(i)));
        }
        String full = sb.toString() + punctuation(sb.toString());
        return Component.literal(label + ": ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(full).withStyle(ChatFormatting.WHITE));
    }

    private static String bracket(String value) {
        if (EMPTY.equals(value)) return value;
        String trimmed = value.trim();
        // A value already wrapped in brackets after trimming is returned as it is, so it never
        // gets a second pair.
        return (trimmed.startsWith("[") && trimmed.endsWith("]")) ? trimmed : "[" + trimmed + "]";
    }

    private static String punctuation(String value) {
        if (EMPTY.equals(value)) return "";
        // One trailing bracket is stripped before the test, so "[Stop!]" gets nothing added, while
        // "[Go]" gets a full stop after the closing bracket.
        String core = value.endsWith("]") ? value.substring(0, value.length() - 1) : value;
        return (core.endsWith(".") || core.endsWith("!") || core.endsWith("?")) ? "" : ".";
    }
}
