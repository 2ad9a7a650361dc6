/*
 * Handles memory item stacks: reading and writing their rank and tier components, granting,
 * removing, destroying and wiping them for a player, generating random memories, and recognising
 * which stacks count as memories. Granting and removal go through the player's SOUL_CORE
 * attachment, then send a full S2CSyncSoulCorePacket snapshot to the client. Removal also drops
 * any summoning loadout slot that refers to the memory's MEMORY_UUID. Random generation draws from
 * a per-rank item tag pool plus config-defined extras, then adds random applicable enchantments
 * and a random name. Two pieces of static state are shared: a vanilla armor set lookup filled once
 * at class load, and a cache of parsed config extras that is rebuilt only when the config list
 * object changes.
 */
package net.tallanor.dots.helpers;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.tallanor.dots.Config;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.handlers.NightmareSpellHandler;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.memories.types.AbstractCurioMemory;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.memories.types.AbstractWeaponMemory;
import net.tallanor.dots.memories.types.AmmoMemory;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnParticleRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.tallanor.dots.registry.MemoryRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Rank, tier and id accessors are instance methods and need a MemoryHelper instance; every other
 * method is static.
 */
public class MemoryHelper {
    public static final String ENCHANTMENTS_KEY = "Enchantments";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Writes the rank into the MEMORY_RANK data component and overwrites any previous value.
     */
    public void setRank(ItemStack stack, int rank) {
        stack.set(DawnDataComponents.MEMORY_RANK.get(), rank);
    }

    /**
     * A stack that has no MEMORY_RANK component reads as 0.
     */
    public int getRank(ItemStack stack) {
        return stack.getOrDefault(DawnDataComponents.MEMORY_RANK.get(), 0);
    }

    /**
     * Writes the tier into the MEMORY_TIER component and overwrites any previous value.
     */
    public void setTier(ItemStack stack, int tier) {
        stack.set(DawnDataComponents.MEMORY_TIER.get(), tier);
    }

    /**
     * A stack that has no MEMORY_TIER component reads as 0.
     */
    public int getTier(ItemStack stack) {
        return stack.getOrDefault(DawnDataComponents.MEMORY_TIER.get(), 0);
    }

    // Convert number to Roman numeral
    public static String toRoman(int number) {
        // Each index equals the number it spells, so romans[4] is "IV". Index 0 is never returned
        // because the guard below starts at 1.
        String[] romans = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        if (number >= 1 && number <= 10) {
            return romans[number];
        }
        // Values outside 1–10 come back as plain digits, so 12 gives "12" and 0 gives "0".
        return String.valueOf(number); // Fallback for numbers outside 1-10
    }

    /**
     * The check is on the item type alone. Components on the stack play no part.
     */
    public static boolean isCurioMemory(Item item) {
        if (item instanceof AbstractCurioMemory)
            return true;
        return false;
    }

    /**
     * Returns null for any stack whose item is not a curio memory, so callers must check for null
     * before using the result.
     */
    public static AbstractCurioMemory getCurioMemoryFromStack(ItemStack stack) {
        if (stack.getItem() instanceof AbstractCurioMemory)
            return (AbstractCurioMemory) stack.getItem();
        return null;
    }

    /**
     * ItemStack.isSameItem compares only the item type. Two distinct memories built on the same
     * item, with different UUIDs or enchantments, therefore count as already contained.
     */
    public static boolean containsMemory(List<ItemStack> list, ItemStack toCheck) {
        for (ItemStack stack : list) {
            if (ItemStack.isSameItem(stack, toCheck))
                return true;
        }
        return false;
    }

    /**
     * Sends the stack to the ensureEnchantments method of the first matching memory class, checked
     * in the order weapon, item, curio. Stacks of any other item are left untouched.
     */
    private static void rollDefaultEnchantmentsIfNeeded(ItemStack memoryStack) {
        Item item = memoryStack.getItem();
        if (item instanceof AbstractWeaponMemory) {
            ((AbstractWeaponMemory) item).ensureEnchantments(memoryStack);
        } else if (item instanceof AbstractItemMemory) {
            ((AbstractItemMemory) item).ensureEnchantments(memoryStack);
        } else if (item instanceof AbstractCurioMemory) {
            ((AbstractCurioMemory) item).ensureEnchantments(memoryStack);
        }
    }

    /**
     * Enchantments are rolled before the stack is added, so the soul core, the sync packet and the
     * announced name all see the stack after rolling.
     */
    public static void giveMemoryToPlayer(ServerPlayer player, ItemStack memoryStack) {
        // Roll default enchantments when the memory is acquired.
        rollDefaultEnchantmentsIfNeeded(memoryStack);

        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        soul.addMemory(memoryStack);
        // Sends the whole soul core state, not only the memory list, so the client view is rebuilt
        // from one packet.
        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()
        ), player);
        // The hover name is read from the stack, so a custom name set earlier appears in the
        // message.
        NightmareSpellHandler.speak(player, "You have received a Memory: " + memoryStack.getHoverName().getString());
    }

    /**
     * Sends a small spark burst at the summoning hand, in front of the player and
     * toward the dominant hand.
     */
    public static void spawnHandSummonParticles(ServerPlayer player) {
        // Particles can only be sent from a ServerLevel; in any other level the method does
        // nothing.
        if (!(player.level() instanceof ServerLevel level)) return;
        Vec3 look = player.getLookAngle();
        // A sideways axis is taken from the cross product of the look vector and world up, then
        // normalised to unit length for the hand offset.
        Vec3 right = look.cross(new Vec3(0, 1, 0)).normalize();
        boolean rightHanded = player.getMainArm() == HumanoidArm.RIGHT;
        // Emission point: 0.55 of eye height above the feet, 0.4 blocks along the look direction,
        // and 0.35 blocks along the sideways axis. The sign of that last step is flipped by the
        // player's main arm.
        Vec3 hand = player.position()
                .add(0, player.getEyeHeight() * 0.55, 0)
                .add(look.scale(0.4))
                .add(right.scale(rightHanded ? -0.35 : 0.35));
        // Twenty sparks spread 0.15 blocks on each axis at speed 0.01, so they form a tight puff.
        level.sendParticles(DawnParticleRegistry.MEMORY_SPARK.get(), hand.x, hand.y, hand.z,
                20, 0.15, 0.15, 0.15, 0.01);
    }

    /**
     * Larger spark burst around the player's body.
     */
    public static void spawnBodySummonParticles(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // Vertical centre of the bounding box. For a height of 1.8 this is feet + 0.9.
        double cy = player.getY() + player.getBbHeight() / 2.0;
        // Fifty sparks. The vertical spread is half the box height, so the burst covers the body
        // from feet to head.
        level.sendParticles(DawnParticleRegistry.MEMORY_SPARK.get(), player.getX(), cy, player.getZ(),
                50, 0.35, player.getBbHeight() / 2.0, 0.35, 0.01);
    }

    /**
     * Removes the memory, syncs the soul core, then prunes the loadout. Unlike destroyMemory it
     * sends no chat message.
     */
    public static void removeMemoryFromPlayer(ServerPlayer player, ItemStack memoryStack) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        soul.removeMemory(memoryStack);
        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()
        ), player);
        // Runs after the soul core sync, so the client gets the soul core packet first and then,
        // only if a slot changed, a loadout packet.
        removeFromSummoningWheelIfPresent(player, memoryStack);
    }

    /**
     * Removes a memory from the player's soul core, announces its loss and pulls it
     * out of the summoning loadout.
     */
    public static void destroyMemory(ServerPlayer player, ItemStack memoryStack) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        soul.removeMemory(memoryStack);
        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()
        ), player);
        // The only step that differs from removeMemoryFromPlayer.
        NightmareSpellHandler.speak(player, "A memory withers and dies: " + memoryStack.getHoverName().getString());
        removeFromSummoningWheelIfPresent(player, memoryStack);
    }

    private static void removeFromSummoningWheelIfPresent(ServerPlayer player, ItemStack memoryStack) {
        // A stack with no MEMORY_UUID cannot be matched to any loadout slot, so the loadout is
        // left alone.
        UUID memUuid = memoryStack.get(DawnDataComponents.MEMORY_UUID.get());
        if (memUuid == null) return;
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        // Removes every slot whose reference is of type MEMORY and whose refId equals this UUID.
        // changed is true only if at least one entry was removed.
        boolean changed = loadout.getSummoningSlots().entrySet().removeIf(e ->
                e.getValue().type() == SummonableRef.Type.MEMORY
                        && e.getValue().refId().equals(memUuid));
        // The loadout packet is sent only when something was removed, so removing an unslotted
        // memory costs no extra packet.
        if (changed) {
            DawnNetwork.sendToPlayer(
                    new S2CSyncSummoningLoadoutPacket(loadout.getSummoningSlots()), player);
        }
    }

    /**
     * Strips every memory item the player owns — soul core reserve, summoning slots,
     * inventory, offhand, armor and curios — and clears them from the soul-core
     * component so the reserve UI stays in sync.
     */
    public static void wipeAllMemories(ServerPlayer player) {
        // The soul core lists are cleared and synced first. The loadout, inventory and curio steps
        // below then work independently of it.
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        soul.clearMemories();
        soul.clearSummonedMemories();
        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()
        ), player);

        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        // Unlike the single-memory removal, this drops every MEMORY-type slot whatever its UUID.
        boolean loadoutChanged = loadout.getSummoningSlots().entrySet()
                .removeIf(e -> e.getValue().type() == SummonableRef.Type.MEMORY);
        if (loadoutChanged) {
            DawnNetwork.sendToPlayer(
                    new S2CSyncSummoningLoadoutPacket(loadout.getSummoningSlots()), player);
        }

        // Each list is edited in place through set(i). isProtectedMemory also catches stacks that
        // carry only a MEMORY_UUID.
        stripProtectedMemories(player.getInventory().items);
        stripProtectedMemories(player.getInventory().armor);
        stripProtectedMemories(player.getInventory().offhand);

        // Curios / accessory slots
        for (CuriosHelper.EquippedAccessory acc : CuriosHelper.getAllEquipped(player)) {
            if (isProtectedMemory(acc.stack())) {
                CuriosHelper.setStackInSlot(player, acc.slotId(), acc.index(), ItemStack.EMPTY);
            }
        }

        // Resends the full inventory menu state so the client sees the slots emptied above.
        player.inventoryMenu.broadcastFullState();
        NightmareSpellHandler.speak(player, "Your memories crumble to dust - the Nightmare has claimed them.");
    }

    /**
     * Uses an index loop so matching entries can be replaced with ItemStack.EMPTY without changing
     * the list size.
     */
    private static void stripProtectedMemories(List<ItemStack> slots) {
        for (int i = 0; i < slots.size(); i++) {
            if (isProtectedMemory(slots.get(i))) {
                slots.set(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Returns null, not ItemStack.EMPTY, when the registry entry is missing or is not an Item. The
     * random pickers below return EMPTY instead.
     */
    public static ItemStack getMemoryStackById(String memoryId) {
        Object memory = MemoryRegistry.getMemoryByID(memoryId);
        if (memory instanceof Item item) {
            return new ItemStack(item);
        }
        return null;
    }

    /**
     * A null type means no type filter.
     */
    public static ItemStack generateRandomMemory(CorruptionRank rank, CreatureClass creatureClass) {
        return generateRandomMemory(rank, creatureClass, null);
    }

    /**
     * Same as the 2-arg version but filtered to a specific memory type.
     */
    public static ItemStack generateRandomMemory(CorruptionRank rank, CreatureClass creatureClass, MemoryType type) {
        // A fresh Random on each call, so calls share no seed.
        Random random = new Random();

        List<Item> itemsOfRank;
        // AMMO ignores the corruption rank. The pool is every AmmoMemory value in ITEM_MEMORIES,
        // and distinct() drops the same item stored under several keys.
        if (type == MemoryType.AMMO) {
            itemsOfRank = MemoryRegistry.ITEM_MEMORIES.values().stream()
                    .filter(AmmoMemory.class::isInstance)
                    .distinct()
                    .toList();
        } else {
            // Rank pool: the rank's item tag plus any config extras. It can hold duplicates, which
            // raises their odds.
            itemsOfRank = getItemsForRank(rank);
            // When the filter leaves nothing, the unfiltered rank pool is kept. A type request is
            // therefore a preference, not a guarantee.
            if (type != null) {
                List<Item> filtered = itemsOfRank.stream()
                        .filter(item -> matchesType(item, type))
                        .toList();
                // Fall back to all rank pool rather than producing an empty result
                if (!filtered.isEmpty()) itemsOfRank = filtered;
            }
        }

        // The wooden sword fallback is returned bare, with no implant count, enchantments or name,
        // so isMemory is false for it.
        if (itemsOfRank.isEmpty()) {
            return new ItemStack(Items.WOODEN_SWORD); // Fallback
        }

        // Uniform pick by index. An item listed both in the tag and in the config appears twice
        // and is twice as likely to be chosen.
        Item baseItem = itemsOfRank.get(random.nextInt(itemsOfRank.size()));
        ItemStack memoryStack = new ItemStack(baseItem);

        // Apply enchantments based on creature class
        int enchantmentCount = creatureClass.ordinal() + 1;
        // The count is the creature class ordinal plus one: the first class gives 1 and the fourth
        // gives 4. IMPLANTED_COUNT is also the component isMemory looks for.
        memoryStack.set(DawnDataComponents.IMPLANTED_COUNT.get(), enchantmentCount);
        // Set the memory rank based on corruption rank
        memoryStack.set(DawnDataComponents.IMPLANTED_RANK.get(), rank.name());

        // Only keep enchantments applicable to the base item's memory type.
        MemoryType baseType = inferMemoryType(baseItem);
        // Copied into a new list so the removeIf and shuffle below do not touch the registry's own
        // collection.
        List<ResourceLocation> allEnchants = new ArrayList<>(EnchantmentRegistry.getRegisteredEnchantments());
        // If the base item has no inferred type, no enchantment is filtered out.
        if (baseType != null) {
            allEnchants.removeIf(id -> {
                AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
                // Ids that EnchantmentRegistry.get cannot resolve stay in the list. Only
                // enchantments that resolve and exclude this type are dropped.
                return enchantment != null && !enchantment.getApplicableMemoryTypes().contains(baseType);
            });
        }
        // Shuffling and then taking the first N entries gives N distinct enchantments, with no
        // repeats.
        Collections.shuffle(allEnchants, random);

        // Capped by the pool size. For example, a count of 4 with only 2 applicable enchantments
        // adds 2.
        for (int i = 0; i < Math.min(enchantmentCount, allEnchants.size()); i++) {
            EnchantmentHelper.addMemoryEnchantment(memoryStack, allEnchants.get(i));
        }

        // Name picked from the adjective and noun lists.
        String memoryName = generateRandomMemoryName();

        // Set the custom name for the memory itemstack.
        memoryStack.set(DataComponents.CUSTOM_NAME, Component.literal(memoryName));

        return memoryStack;
    }

    /**
     * Any item fits the types not listed here. In vanilla an axe is also a DiggerItem, so it
     * matches both WEAPON and TOOL.
     */
    private static boolean matchesType(Item item, MemoryType type) {
        return switch (type) {
            case ARMOR -> item instanceof ArmorItem;
            case WEAPON -> item instanceof SwordItem
                    || item instanceof AxeItem
                    || item instanceof TridentItem;
            case TOOL -> item instanceof DiggerItem;
            case BOW -> item instanceof BowItem;
            case AMMO -> item instanceof ArrowItem;
            default -> true;
        };
    }

    /** Best-guess mapping from a vanilla item to a {@link MemoryType}, or null if untyped. */
    public static MemoryType inferMemoryType(Item item) {
        // Checks run in order. Axes are vanilla DiggerItems, so the WEAPON test must come before
        // TOOL for axes to map to WEAPON.
        if (item instanceof ArmorItem) return MemoryType.ARMOR;
        if (item instanceof SwordItem
                || item instanceof AxeItem
                || item instanceof TridentItem) return MemoryType.WEAPON;
        if (item instanceof DiggerItem) return MemoryType.TOOL;
        if (item instanceof BowItem) return MemoryType.BOW;
        if (item instanceof ArrowItem) return MemoryType.AMMO;
        return null;
    }

    /**
     * Returns a random registered item memory or armor set representative matching the
     * given type, rank and tier (null filters match anything).
     * Returns ItemStack.EMPTY if no matching memory is found.
     */
    public static ItemStack getRandomRegisteredMemory(MemoryType type, String rank, Integer tier) {
        // Candidates come from two sources: single item memories checked through registry lookups,
        // and each armor set's representative item checked through the set's own getters.
        List<Item> candidates = new ArrayList<>();
        for (Item item : MemoryRegistry.getAllItemMemories()) {
            if (matchesRandomFilters(item, type, rank, tier)) {
                candidates.add(item);
            }
        }
        for (AbstractArmorMemory set : MemoryRegistry.getAllArmorSets()) {
            // A set is skipped at the first filter it fails. A null filter lets every set through
            // on that field.
            if (type != null && set.getMemoryType() != type) continue;
            if (rank != null && !set.getMemoryRank().equalsIgnoreCase(rank)) continue;
            if (tier != null && set.getMemoryTier() != tier) continue;
            Item representative = set.getRepresentativeItem();
            // Sets with no representative item add nothing.
            if (representative != null) candidates.add(representative);
        }
        // Returns ItemStack.EMPTY rather than null when nothing matches.
        if (candidates.isEmpty()) return ItemStack.EMPTY;
        Random random = new Random();
        return new ItemStack(candidates.get(random.nextInt(candidates.size())));
    }

    private static boolean matchesRandomFilters(Item item, MemoryType type, String rank, Integer tier) {
        // An item whose type is not in the registry fails whenever a type filter is given.
        if (type != null && MemoryRegistry.getMemoryTypeByItem(item) != type) return false;
        String itemRank = MemoryRegistry.getMemoryRankByItem(item);
        // Rank is compared ignoring case. An item with no recorded rank fails any non-null rank
        // filter.
        if (rank != null && (itemRank == null || !itemRank.equalsIgnoreCase(rank))) return false;
        Integer itemTier = MemoryRegistry.getMemoryTierByItem(item);
        // tier.equals returns false when the item has no recorded tier, so such items fail any
        // tier filter.
        if (tier != null && !tier.equals(itemTier)) return false;
        return true;
    }

    /**
     * Unlike getRandomRegisteredMemory, the rank match here is case-sensitive, both rank and tier
     * are required, and item memories must be AbstractItemMemory instances.
     */
    public static ItemStack getRandomMemoryFromRegistry(String rank, int tier) {
        List<Item> candidates = new ArrayList<>();

        // Pick from individual item memories.
        for (Item item : MemoryRegistry.getAllItemMemories()) {
            if (item instanceof AbstractItemMemory itemMem) {
                // Both rank and tier must match exactly. An item with the right rank but another
                // tier is skipped.
                if (itemMem.getMemoryRank().equals(rank) && itemMem.getMemoryTier() == tier) {
                    candidates.add(item);
                }
            }
        }

        // Pick from armor set representative items matching the tier.
        for (AbstractArmorMemory set : MemoryRegistry.getAllArmorSets()) {
            // Sets are matched the same way, and only their representative item joins the pool.
            if (set.getMemoryRank().equals(rank) && set.getMemoryTier() == tier) {
                Item representative = set.getRepresentativeItem();
                if (representative != null) candidates.add(representative);
            }
        }

        // No match gives ItemStack.EMPTY.
        if (candidates.isEmpty()) return ItemStack.EMPTY;

        Random random = new Random();
        Item chosen = candidates.get(random.nextInt(candidates.size()));
        return new ItemStack(chosen);
    }

    /**
     * Returns true when the given {@code ItemStack} is an armor-memory representative.
     *
     * <p>Counts both:
     * <ul>
     *   <li>items whose item type extends {@link AbstractArmorMemory}, and</li>
     *   <li>vanilla armor pieces that carry one of the recorded vanilla armor sets
     *       (Leather / Iron / Diamond / Netherite) and have an implanted-count stamp.</li>
     * </ul>
     */
    public static boolean isArmorMemoryRepresentative(ItemStack stack) {
        // Custom armor memory items match on item type alone. Vanilla pieces also need the implant
        // stamp and a registered set.
        return stack.getItem() instanceof AbstractArmorMemory
                || isVanillaArmorSetMemory(stack);
    }

    /** True if {@code stack} is a vanilla armor piece that has been turned into a memory (carries an implant count and one of the recorded vanilla armor sets). */
    public static boolean isVanillaArmorSetMemory(ItemStack stack) {
        // The checks run cheapest first: armor type, then the IMPLANTED_COUNT stamp, then the set
        // lookup.
        if (!(stack.getItem() instanceof ArmorItem)) return false;
        if (!stack.has(DawnDataComponents.IMPLANTED_COUNT.get())) return false;
        return getVanillaArmorSetPieces(stack.getItem()) != null;
    }

    /** Returns the vanilla set containing {@code item}, or {@code null} if it isn't part of a recorded vanilla armor set. */
    public static Item[] getVanillaArmorSetPieces(Item item) {
        // Every piece of a set maps to the same shared array. Items that are not registered give
        // null.
        return VANILLA_ARMOR_SETS.get(item);
    }

    /**
     * Returns true if all pieces of the vanilla armor set containing {@code pieceStack} (vanilla leather / iron / diamond / netherite)
     * are equipped on {@code player} and are memory-stamped with the same memory as {@code pieceStack}.
     * Returns false if {@code pieceStack}'s item is not part of a recorded vanilla armor set.
     */
    public static boolean isVanillaArmorSetComplete(LivingEntity player, ItemStack pieceStack) {
        // For each piece of the set, finds the slot that piece would be worn in and checks what is
        // equipped there. Every slot must hold a stamped vanilla set memory with the same UUID as
        // pieceStack.
        Item[] pieces = getVanillaArmorSetPieces(pieceStack.getItem());
        if (pieces == null) return false;
        for (Item pieceItem : pieces) {
            // A throwaway stack of the piece item is built only to ask which equipment slot it
            // uses. A non-equipable piece fails the check.
            Equipable equipable = Equipable.get(new ItemStack(pieceItem));
            if (equipable == null) return false;
            EquipmentSlot slot = equipable.getEquipmentSlot();
            ItemStack equipped = player.getItemBySlot(slot);
            if (!isVanillaArmorSetMemory(equipped)) return false;
            // isSameMemory needs a UUID on the equipped stack, so unstamped or differently stamped
            // pieces break the set.
            if (!isSameMemory(equipped, pieceStack)) return false;
        }
        return true;
    }

    /**
     * Key is any piece item; value is the full piece array. It is declared before the static block
     * because static initialisers run in text order, and the block needs the map to exist.
     */
    private static final Map<Item, Item[]> VANILLA_ARMOR_SETS = new HashMap<>();

    static {
        // Registers four vanilla sets, each listed as helmet, chestplate, leggings, boots.
        registerArmorSet(Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS);
        registerArmorSet(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
        registerArmorSet(Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS);
        registerArmorSet(Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS);
    }

    /**
     * Each piece is mapped to the same varargs array. Registering a piece again replaces its
     * earlier set.
     */
    public static void registerArmorSet(Item... pieces) {
        for (Item piece : pieces) VANILLA_ARMOR_SETS.put(piece, pieces);
    }

    /**
     * The id comes from the item type, so all stacks of one item share the same id whatever their
     * components.
     */
    public ResourceLocation getMemoryId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /**
     * Asymmetric null handling: if the first stack has no UUID the result is false, even when both
     * lack one.
     */
    public static boolean isSameMemory(ItemStack stack1, ItemStack stack2) {
        UUID uuid1 = stack1.get(DawnDataComponents.MEMORY_UUID.get());
        UUID uuid2 = stack2.get(DawnDataComponents.MEMORY_UUID.get());

        // Same memory only when the first stack has a UUID and both UUIDs match
        return uuid1 != null && uuid1.equals(uuid2);
    }

    /**
     * A stack is a memory if its item is one of the custom memory classes or if it carries the
     * IMPLANTED_COUNT stamp.
     */
    public static boolean isMemory(ItemStack stack) {
        if (isCustomMemoryItem(stack)) {
            return true;
        }
        return stack.has(DawnDataComponents.IMPLANTED_COUNT.get());
    }

    /**
     * Covers the four abstract memory base types by item class only.
     */
    public static boolean isCustomMemoryItem(ItemStack stack) {
        return stack.getItem() instanceof AbstractArmorMemory
                || stack.getItem() instanceof AbstractCurioMemory
                || stack.getItem() instanceof AbstractItemMemory
                || stack.getItem() instanceof AbstractWeaponMemory;
    }

    /**
     * Empty stacks are never protected. Beyond isMemory, a MEMORY_UUID alone is enough to protect
     * a stack.
     */
    public static boolean isProtectedMemory(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (isMemory(stack)) {
            return true;
        }
        return stack.has(DawnDataComponents.MEMORY_UUID.get());
    }

    /**
     * The switch expression has no default, so adding a CorruptionRank constant will not compile
     * until a tag is mapped for it.
     */
    private static List<Item> getItemsForRank(CorruptionRank rank) {
        TagKey<Item> tag = switch (rank) {
            case DORMANT -> DORMANT_ITEMS;
            case AWAKENED -> AWAKENED_ITEMS;
            case FALLEN -> FALLEN_ITEMS;
            case CORRUPTED -> CORRUPTED_ITEMS;
            case GREAT -> GREAT_ITEMS;
            case CURSED -> CURSED_ITEMS;
            case UNHOLY -> UNHOLY_ITEMS;
        };

        // A tag that is not bound yields an empty list rather than an error.
        List<Item> fromTag = BuiltInRegistries.ITEM.getTag(tag)
                .map(holders -> holders.stream().map(Holder::value).toList())
                .orElse(List.of());

        List<Item> extras = getExtraMemoryItemsForRank(rank);
        // When one source is empty the other list is returned as is. Otherwise both are
        // concatenated, duplicates kept.
        if (extras.isEmpty()) return fromTag;
        if (fromTag.isEmpty()) return extras;

        List<Item> combined = new ArrayList<>(fromTag.size() + extras.size());
        combined.addAll(fromTag);
        combined.addAll(extras);
        return combined;
    }

    // ---- Config-driven extra pools -------------------------------------------
    // Items added via Config.extraMemoryItems are added to (not replacing) the data-tag pool.

    private static volatile List<String> extraMemoryItemsCacheSource;
    /**
     * Parsed extras by rank. The map is replaced as a whole and never edited in place.
     */
    private static volatile Map<CorruptionRank, List<Item>> extraMemoryItemsCache = Map.of();

    /**
     * Reparses only when Config.extraMemoryItems is a different list object. Changes made inside
     * the same list are not picked up. The first call always parses, because the cached source
     * starts as null.
     */
    private static List<Item> getExtraMemoryItemsForRank(CorruptionRank rank) {
        List<String> source = Config.extraMemoryItems;
        if (source != extraMemoryItemsCacheSource) {
            extraMemoryItemsCache = parseExtraMemoryItems(source);
            extraMemoryItemsCacheSource = source;
        }
        // Ranks that have no config entries get an empty list.
        return extraMemoryItemsCache.getOrDefault(rank, List.of());
    }

    /**
     * Parses a list of "modid:path=RANK" entries into a per-rank index. Each {@code RANK} is
     * a {@link DivineRank} name, mapped onto the {@link CorruptionRank} with the same ordinal.
     * Invalid entries are logged and skipped.
     */
    private static Map<CorruptionRank, List<Item>> parseExtraMemoryItems(List<String> entries) {
        Map<CorruptionRank, List<Item>> result = new EnumMap<>(CorruptionRank.class);
        for (String raw : entries) {
            // The split is at the first '='. An entry with no '=' is skipped with a warning.
            int eq = raw.indexOf('=');
            if (eq < 0) {
                LOGGER.warn("[Memories] extraMemoryItems entry '{}' is missing '=RANK', skipping", raw);
                continue;
            }
            String idPart = raw.substring(0, eq).trim();
            String rankPart = raw.substring(eq + 1).trim();

            DivineRank divine;
            try {
                // Locale.ROOT keeps the upper-casing independent of the server's default locale.
                // Unknown names throw IllegalArgumentException, which is caught below.
                divine = DivineRank.valueOf(rankPart.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                LOGGER.warn("[Memories] extraMemoryItems entry '{}' has an unknown rank '{}', skipping", raw, rankPart);
                continue;
            }
            // Bucket by position: the third DivineRank constant fills the third CorruptionRank
            // bucket.
            CorruptionRank bucket = CorruptionRank.values()[divine.ordinal()];

            ResourceLocation id = ResourceLocation.tryParse(idPart);
            // tryParse returns null for a malformed id, and getOptional is empty for an
            // unregistered one. Either way item becomes null.
            Item item = id != null ? BuiltInRegistries.ITEM.getOptional(id).orElse(null) : null;
            // An entry that names air is rejected as well.
            if (item == null || item == Items.AIR) {
                LOGGER.warn("[Memories] extraMemoryItems entry '{}' references an unknown item '{}', skipping", raw, idPart);
                continue;
            }
            // Repeated entries are appended again, which weights that item more heavily in the
            // random pick.
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item);
        }
        return result;
    }

    /**
     * One item tag per corruption rank, all in the dots namespace under memory_pool/. They are
     * chosen in getItemsForRank.
     */
    private static final TagKey<Item> DORMANT_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/dormant"));
    private static final TagKey<Item> AWAKENED_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/awakened"));
    private static final TagKey<Item> FALLEN_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/fallen"));
    private static final TagKey<Item> CORRUPTED_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/corrupted"));
    private static final TagKey<Item> GREAT_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/great"));
    private static final TagKey<Item> CURSED_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/cursed"));
    private static final TagKey<Item> UNHOLY_ITEMS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "memory_pool/unholy"));

    /**
     * The first word of a generated memory name.
     */
    private static final List<String> MEMORY_ADJECTIVES = List.of(
            "Shattered", "Forgotten", "Eternal", "Cursed", "Burning", "Ancient", "Fading", "Twisted",
            "Hollow", "Vengeful", "Haunted", "Echoing", "Wailing", "Fractured", "Forsaken", "Crimson",
            "Bound", "Dying", "Flickering", "Fallen", "Bleeding", "Torn", "Spectral", "Withered",
            "Endless", "Silent", "Broken", "Tormented", "Chained", "Sealed", "Corrupted", "Mourning",
            "Sacrificial", "Darkened", "Sunken", "Unholy", "Restless", "Maddened", "Lonely", "Ashen",
            "Weeping", "Veiled", "Roaring", "Stolen", "Banished", "Eclipsed", "Grim", "Soulless",
            "Undying", "Blackened", "Ghostly", "Feral", "Arcane", "Infernal", "Frostbitten"
    );

    /**
     * The second word of a generated memory name.
     */
    private static final List<String> MEMORY_NOUNS = List.of(
            "Truth", "Dream", "Hunger", "Flame", "Oath", "Soul", "Grief", "Hope", "Silence", "Wrath",
            "Whisper", "Echo", "Revenant", "Betrayal", "Shade", "Will", "Sin", "Fate", "Path",
            "Memory", "Burden", "Curse", "Eye", "Depth", "Bloom", "Thirst", "Light", "Void", "Crown",
            "Howl", "Flesh", "Fear", "Storm", "Night", "Scorn", "Blood", "Glory", "Torment", "Mist",
            "Ash", "Heart", "Terror", "Veil", "Blight", "End", "Thread", "Judgment", "Pulse", "Mark",
            "Chains", "Secret", "Fire", "Despair", "Desire", "Gaze", "Wound", "Lore", "Burial", "Hymn"
    );

    /**
     * Picks one adjective and one noun independently, so a name looks like "Ashen Hymn" and any
     * pairing can occur, repeats included.
     */
    public static String generateRandomMemoryName() {
        Random RANDOM = new Random();

        // Get a random adjective from the list.
        String adjective = MEMORY_ADJECTIVES.get(RANDOM.nextInt(MEMORY_ADJECTIVES.size()));
        // Get a random noun from the list.
        String noun = MEMORY_NOUNS.get(RANDOM.nextInt(MEMORY_NOUNS.size()));

        // Combine them into the final name string.
        return adjective + " " + noun;
    }
}
