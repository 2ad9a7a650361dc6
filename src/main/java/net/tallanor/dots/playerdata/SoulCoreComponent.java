/*
 * Holds one player's soul-core state and converts it to and from NBT. That state covers clamped
 * essence and saturation pools, a madness counter, an origin and dome record, a return point, look
 * flags for the soul sun and bubble, stored and summoned memory item stacks, and Echo templates
 * with their tracked live instances. Memory stacks are matched by the UUID in their MEMORY_UUID
 * data component, and Echo instances are tracked in a map keyed by template id. save writes every
 * field under fixed keys and load reads the same keys back, so a key rename must be made in both
 * methods.
 */
package net.tallanor.dots.playerdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Implements PlayerDataComponent through load and save; the other methods are plain accessors on
 * in-memory state that those two persist.
 */
public class SoulCoreComponent implements PlayerDataComponent {
    /**
     * Starts equal to maxSoulEssence, so a fresh component begins full; setSoulEssence keeps it
     * inside [0, maxSoulEssence].
     */
    private double soulEssence = 100.0;  // Current soul essence
    private double maxSoulEssence = 100.0;
    private double soulSaturation = 0.0;  // Current soul saturation
    private double maxSoulSaturation = 100.0;  // Maximum soul saturation
    /**
     * Only stored, read back and persisted; no method in this class applies it to soulEssence.
     */
    private double soulEssenceRegen = 1.0;
    private int madness = 0;
    private boolean soulSunGenerated = false;
    private String soulSunPresetId = "black_hole";
    private String soulSeaAtmosphereId = "abyss";
    private boolean soulSunHasAccent = false;
    private int soulSunAccentColor = 0xFFFFFF;
    private float soulSunAccentStrength = 0.0f;
    private boolean soulSunHorizon = true;
    private boolean soulSunCracks = false;
    private boolean soulSunRing = true;
    private boolean soulSunDisk = true;
    private boolean soulSunBloom = true;
    private boolean soulSunBolts = false;
    private boolean soulSunArcs = true;
    private String soulBubblePresetId = "void";
    private boolean soulBubbleFilm = true;
    private boolean soulBubbleRim = true;
    private boolean soulBubbleHighlights = true;
    private boolean soulBubbleCaustic = true;
    private boolean soulBubbleHalo = true;

    /**
     * hasOrigin tells whether origin is meaningful; origin stays BlockPos.ZERO until setOrigin,
     * and save writes it either way.
     */
    private boolean hasOrigin = false;
    private BlockPos origin = BlockPos.ZERO;
    private boolean domeBuilt = false;
    private int builtRadius = 0;
    
    /**
     * returnDimension and returnPosition are meant to be read only while hasReturnPosition is
     * true; clearing the point drops just the flag.
     */
    private ResourceKey<Level> returnDimension = Level.OVERWORLD;
    private BlockPos returnPosition = BlockPos.ZERO;
    private boolean hasReturnPosition = false;

    /**
     * Not final, because setMemories and setSummonedMemories swap in the caller's list; each entry
     * is identified by the UUID in its MEMORY_UUID component.
     */
    private List<ItemStack> memories = new ArrayList<>();
    private List<ItemStack> summonedMemories = new ArrayList<>();

    /** Echo templates owned by the player. */
    private final List<EchoTemplate> ownedEchoTemplates = new ArrayList<>();

    /** templateId -> instanceId for currently tracked Echo instances. */
    private final Map<UUID, UUID> summonedInstances = new HashMap<>();

    // Getters and setters for soul resources
    public double getSoulEssence() {
        return soulEssence;
    }

    public void setSoulEssence(double v) {
        // Clamps to [0, maxSoulEssence]: with max 100, v = 130 stores 100 and v = -5 stores 0.
        soulEssence = Math.max(0, Math.min(v, maxSoulEssence));
    }

    public double getSoulSaturation() {
        return soulSaturation;
    }

    public void setSoulSaturation(double v) {
        // Same clamp as setSoulEssence, but against maxSoulSaturation.
        soulSaturation = Math.max(0, Math.min(v, maxSoulSaturation));
    }

    public void increaseSoulSaturation(double amount) {
        // Adds with no clamp, so the result can go above maxSoulSaturation, or below zero for a
        // negative amount.
        soulSaturation += amount;
    }

    public double getSoulSaturationPercentage() {
        // Ratio times 100, rounded to a whole number: saturation 37.4 of max 100 gives 37.0, with
        // the long from Math.round widened back to double.
        return Math.round((soulSaturation / maxSoulSaturation) * 100);
    }

    public double getMaxSoulSaturation() {
        return maxSoulSaturation;
    }

    public void setMaxSoulSaturation(double v) {
        // Only the bound changes; current saturation is not re-clamped until the next
        // setSoulSaturation.
        maxSoulSaturation = v;
    }

    public double getSoulEssenceRegen() {
        return soulEssenceRegen;
    }

    public void setSoulEssenceRegen(double v) {
        soulEssenceRegen = v;
    }

    public void drainSoulEssence(double amount) {
        // Goes through the setter so the floor of zero applies: essence 20 drained by 50 becomes
        // 0, not -30.
        setSoulEssence(soulEssence - amount);
    }

    public void replenishSoulEssence(double amount) {
        // Capped the same way: essence 90 plus 25 with max 100 becomes 100.
        setSoulEssence(soulEssence + amount);
    }

    public double getMaxSoulEssence() {
        return maxSoulEssence;
    }

    public void setMaxSoulEssence(double v) {
        // Lowering the max leaves soulEssence as it is; it is pulled down only when a later drain,
        // replenish or set runs the clamp.
        maxSoulEssence = v;
    }

    public int getMadness() {
        return madness;
    }

    public void setMadness(int v) {
        madness = v;
    }

    public void addMadness(int v) {
        // No range is enforced here; a negative amount lowers the value.
        madness += v;
    }

    public boolean hasOrigin() {
        return hasOrigin;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public void setOrigin(BlockPos originPos) {
        // Setting any position, BlockPos.ZERO included, marks the origin as present.
        origin = originPos;
        hasOrigin = true;
    }

    public boolean isDomeBuilt() {
        return domeBuilt;
    }

    public int getBuiltRadius() {
        return builtRadius;
    }

    public void setBuiltRadius(int radius) {
        builtRadius = radius;
    }

    public void setDomeBuilt(boolean built) {
        domeBuilt = built;
    }

    public boolean hasReturnPosition() {
        return hasReturnPosition;
    }

    public ResourceKey<Level> getReturnDimension() {
        return returnDimension;
    }

    public BlockPos getReturnPosition() {
        return returnPosition;
    }

    public void setReturnPoint(ResourceKey<Level> dim, BlockPos pos) {
        // All three fields change together, so a caller that checks hasReturnPosition reads a
        // matching dimension and position.
        returnDimension = dim;
        returnPosition = pos;
        hasReturnPosition = true;
    }

    public void clearReturnPoint() {
        // Leaves returnDimension and returnPosition untouched, and save still writes them; only
        // the flag marks them unused.
        hasReturnPosition = false;
    }

    public boolean isSoulSunGenerated() {
        return soulSunGenerated;
    }

    public void setSoulSunGenerated(boolean generated) {
        soulSunGenerated = generated;
    }

    public String getSoulSunPresetId() {
        return soulSunPresetId;
    }

    public void setSoulSunPresetId(String presetId) {
        // Null falls back to the same default as the field initializer.
        this.soulSunPresetId = presetId != null ? presetId : "black_hole";
    }

    public String getSoulSeaAtmosphereId() {
        return soulSeaAtmosphereId;
    }

    public void setSoulSeaAtmosphereId(String atmosphereId) {
        // Null falls back to the field's initial value here as well.
        this.soulSeaAtmosphereId = atmosphereId != null ? atmosphereId : "abyss";
    }

    public boolean hasSoulSunAccent() {
        return soulSunHasAccent;
    }

    public void setSoulSunHasAccent(boolean hasAccent) {
        soulSunHasAccent = hasAccent;
    }

    public int getSoulSunAccentColor() {
        return soulSunAccentColor;
    }

    public void setSoulSunAccentColor(int accentColor) {
        soulSunAccentColor = accentColor;
    }

    public float getSoulSunAccentStrength() {
        return soulSunAccentStrength;
    }

    public void setSoulSunAccentStrength(float accentStrength) {
        soulSunAccentStrength = accentStrength;
    }

    public boolean isSoulSunHorizon() {
        return soulSunHorizon;
    }

    public void setSoulSunHorizon(boolean horizon) { soulSunHorizon = horizon; }

    public boolean isSoulSunCracks() { return soulSunCracks; }

    public void setSoulSunCracks(boolean cracks) { soulSunCracks = cracks; }

    public boolean isSoulSunRing() { return soulSunRing; }

    public void setSoulSunRing(boolean ring) { soulSunRing = ring; }

    public boolean isSoulSunDisk() { return soulSunDisk; }

    public void setSoulSunDisk(boolean disk) { soulSunDisk = disk; }

    public boolean isSoulSunBloom() { return soulSunBloom; }

    public void setSoulSunBloom(boolean bloom) { soulSunBloom = bloom; }

    public boolean isSoulSunBolts() { return soulSunBolts; }

    public void setSoulSunBolts(boolean bolts) { soulSunBolts = bolts; }

    public boolean isSoulSunArcs() { return soulSunArcs; }

    public void setSoulSunArcs(boolean arcs) { soulSunArcs = arcs; }

    public String getSoulBubblePresetId() { return soulBubblePresetId; }

    /**
     * Null falls back to the field's initial value.
     */
    public void setSoulBubblePresetId(String presetId) { soulBubblePresetId = presetId != null ? presetId : "void"; }

    public boolean isSoulBubbleFilm() { return soulBubbleFilm; }

    public void setSoulBubbleFilm(boolean enabled) { soulBubbleFilm = enabled; }

    public boolean isSoulBubbleRim() { return soulBubbleRim; }

    public void setSoulBubbleRim(boolean enabled) { soulBubbleRim = enabled; }

    public boolean isSoulBubbleHighlights() { return soulBubbleHighlights; }

    public void setSoulBubbleHighlights(boolean enabled) { soulBubbleHighlights = enabled; }

    public boolean isSoulBubbleCaustic() { return soulBubbleCaustic; }

    public void setSoulBubbleCaustic(boolean enabled) { soulBubbleCaustic = enabled; }

    public boolean isSoulBubbleHalo() { return soulBubbleHalo; }

    public void setSoulBubbleHalo(boolean enabled) { soulBubbleHalo = enabled; }

    public List<ItemStack> getMemories() {
        // Returns the backing list, so changes made by the caller alter the stored memories
        // directly.
        return memories;
    }

    public boolean hasMemory(ItemStack memory) {
        // A stack with no MEMORY_UUID never matches, even if an identical item is stored.
        UUID targetUUID = memory.get(DawnDataComponents.MEMORY_UUID.get());
        if (targetUUID == null) return false;

        return memories.stream()
                .anyMatch(stack -> targetUUID.equals(stack.get(DawnDataComponents.MEMORY_UUID.get())));
    }

    public Optional<ItemStack> findMemoryByUUID(UUID uuid) {
        // uuid must be non-null because equals is called on it; stored stacks without a UUID never
        // match. The result is the stored stack itself, not a copy.
        return memories.stream()
                .filter(stack -> uuid.equals(stack.get(DawnDataComponents.MEMORY_UUID.get())))
                .findFirst();
    }

    /** The soul core's own copy of the memory that {@code memory} names by its UUID. */
    public Optional<ItemStack> findMemory(ItemStack memory) {
        UUID targetUUID = memory.get(DawnDataComponents.MEMORY_UUID.get());
        // A stack without a UUID yields empty instead of reaching findMemoryByUUID with null.
        return targetUUID == null ? Optional.empty() : findMemoryByUUID(targetUUID);
    }

    public void addMemory(ItemStack memory) {
        // Tags the caller's stack in place before copying, so the argument and the stored copy
        // share one UUID that later lookups and removals can match.
        if (!memory.has(DawnDataComponents.MEMORY_UUID.get())) {
            memory.set(DawnDataComponents.MEMORY_UUID.get(), UUID.randomUUID());
        }
        // Stores a copy so later edits to the caller's stack do not change the record; there is no
        // duplicate check, so adding the same UUID twice keeps two entries.
        memories.add(memory.copy());
    }

    public void removeMemory(ItemStack memory) {
        UUID targetUUID = memory.get(DawnDataComponents.MEMORY_UUID.get());
        if (targetUUID == null) return;

        // Removes every entry carrying that UUID, not only the first.
        memories.removeIf(stack ->
                targetUUID.equals(stack.get(DawnDataComponents.MEMORY_UUID.get())));
    }

    public void clearMemories() {
        memories.clear();
    }

    public List<ItemStack> getSummonedMemories() {
        // Hands out copies so callers cannot edit the stored summoned stacks;
        // getSummonedMemoriesLive is the way to mutate them.
        return summonedMemories.stream()
                .map(ItemStack::copy)
                .collect(Collectors.toList());
    }

    public List<ItemStack> getSummonedMemoriesLive() {
        return summonedMemories;
    }

    public boolean hasSummonedMemory(Item memoryItem) {
        return summonedMemories.stream()
                .anyMatch(stack -> stack.getItem() == memoryItem);
    }

    public boolean isMemorySummoned(UUID targetUUID) {
        if (targetUUID == null) return false;

        return summonedMemories.stream()
                .anyMatch(stack -> targetUUID.equals(stack.get(DawnDataComponents.MEMORY_UUID.get())));
    }

    public void addSummonedMemory(ItemStack memory) {
        // No UUID is assigned here, unlike addMemory; a stack without one is seen by
        // hasSummonedMemory but never matched by isMemorySummoned or removeSummonedMemory.
        summonedMemories.add(memory.copy());
    }

    public void removeSummonedMemory(ItemStack memory) {
        UUID targetUUID = memory.get(DawnDataComponents.MEMORY_UUID.get());
        if (targetUUID == null) return;

        summonedMemories.removeIf(stack ->
                targetUUID.equals(stack.get(DawnDataComponents.MEMORY_UUID.get())));
    }

    public void clearSummonedMemories() {
        summonedMemories.clear();
    }

    public void updateMemory(ItemStack memory) {
        // Removing first keeps one entry per UUID and moves the refreshed copy to the end of the
        // list. A stack without a UUID removes nothing, and addMemory then gives it a new UUID, so
        // it is simply appended.
        removeMemory(memory);
        addMemory(memory);
    }

    public void setMemories(List<ItemStack> newMemories) {
        // Keeps a reference to the caller's list instead of copying it, so both sides see later
        // changes.
        memories = newMemories;
    }

    public void setSummonedMemories(List<ItemStack> newSummonedMemories) {
        summonedMemories = newSummonedMemories;
    }

    // --- Echo catalog ---

    public List<EchoTemplate> getOwnedEchoTemplates() {
        // Live list; edits made through it bypass addTemplate and removeTemplate.
        return ownedEchoTemplates;
    }

    public Optional<EchoTemplate> getTemplate(UUID id) {
        // First template whose id equals the argument; empty if there is none.
        return ownedEchoTemplates.stream().filter(t -> t.id().equals(id)).findFirst();
    }

    public void addTemplate(EchoTemplate t) {
        // No duplicate-id check; with two equal ids, getTemplate returns the earlier one.
        ownedEchoTemplates.add(t);
    }

    public void setOwnedEchoTemplates(List<EchoTemplate> templates) {
        // Clears and refills the final list, so the caller's elements are copied in and references
        // obtained from getOwnedEchoTemplates keep pointing at the current catalog.
        ownedEchoTemplates.clear();
        ownedEchoTemplates.addAll(templates);
    }

    public void setSummonedInstances(Map<UUID, UUID> instances){
        // Same copy-into-final-map approach, so the caller's map is not kept.
        summonedInstances.clear();
        summonedInstances.putAll(instances);
    }

    /** Removes the owned template entirely along with its summon tracking entry. */
    public boolean removeTemplate(UUID id) {
        // Drops the tracking entry whether or not a template with that id exists; the return value
        // reports only whether a template was removed.
        summonedInstances.remove(id);
        return ownedEchoTemplates.removeIf(t -> t.id().equals(id));
    }

    public int getTemplateCount() {
        return ownedEchoTemplates.size();
    }

    public Map<UUID, UUID> getSummonedInstances() {
        return summonedInstances;
    }

    public Optional<UUID> getSummonedInstance(UUID templateId) {
        // Empty when the template has no tracked instance.
        return Optional.ofNullable(summonedInstances.get(templateId));
    }

    public boolean isSummoned(UUID templateId) {
        return summonedInstances.containsKey(templateId);
    }

    public void setSummoned(UUID templateId, UUID instanceUuid) {
        // Replaces any instance already tracked for the template, so each template has at most one
        // tracked instance.
        summonedInstances.put(templateId, instanceUuid);
    }

    public void clearSummoned(UUID templateId) {
        summonedInstances.remove(templateId);
    }

    /** Drops tracked instances whose instance UUID fails the isLive check. */
    public void pruneStaleInstances(Predicate<UUID> isLive) {
        // The predicate receives the instance UUID, which is the map value and not the template
        // id; entries for which it returns false are removed.
        summonedInstances.entrySet().removeIf(e -> !isLive.test(e.getValue()));
    }

    // --- Persistence ---

    @Override
    public void load(CompoundTag compoundTag, HolderLookup.Provider registries) {
        // CompoundTag getters return zero for absent keys, so a tag without these entries sets
        // essence and both maxima to 0 instead of the field defaults of 100.
        soulEssence = compoundTag.getDouble("soulEssence");
        maxSoulEssence = compoundTag.getDouble("maxSoulEssence");
        soulSaturation = compoundTag.getDouble("soulSaturation");
        maxSoulSaturation = compoundTag.getDouble("maxSoulSaturation");
        soulEssenceRegen = compoundTag.getDouble("soulEssenceRegen");
        // A missing key gives 0, the same as the field's initial value.
        madness = compoundTag.contains("madness") ? compoundTag.getInt("madness") : 0;

        hasOrigin = compoundTag.getBoolean("hasOrigin");
        // origin, returnDimension, returnPosition and the three preset ids keep their current
        // values when their keys are absent, because load does not reset them first.
        if (compoundTag.contains("origin")) {
            // Decodes the packed long written by BlockPos.asLong in save.
            origin = BlockPos.of(compoundTag.getLong("origin"));
        }
        domeBuilt = compoundTag.getBoolean("domeBuilt");
        builtRadius = compoundTag.getInt("builtRadius");
        hasReturnPosition = compoundTag.getBoolean("hasReturnPosition");
        if (compoundTag.contains("returnDimension")) {
            // tryParse returns null on a malformed id, and then the current returnDimension is
            // kept.
            ResourceLocation dimId = ResourceLocation.tryParse(compoundTag.getString("returnDimension"));
            if (dimId != null) {
                returnDimension = ResourceKey.create(Registries.DIMENSION, dimId);
            }
        }
        if (compoundTag.contains("returnPosition")) {
            returnPosition = BlockPos.of(compoundTag.getLong("returnPosition"));
        }
        soulSunGenerated = compoundTag.getBoolean("soulSunGenerated");
        if (compoundTag.contains("soulSunPresetId")) {
            soulSunPresetId = compoundTag.getString("soulSunPresetId");
        }
        if (compoundTag.contains("soulSeaAtmosphereId")) {
            soulSeaAtmosphereId = compoundTag.getString("soulSeaAtmosphereId");
        }
        soulSunHasAccent = compoundTag.getBoolean("soulSunHasAccent");
        // A missing colour falls back to the field's initial value.
        soulSunAccentColor = compoundTag.contains("soulSunAccentColor") ? compoundTag.getInt("soulSunAccentColor") : 0xFFFFFF;
        soulSunAccentStrength = compoundTag.getFloat("soulSunAccentStrength");
        // Flags whose initial value is true use a contains check, because getBoolean yields false
        // for a missing key; flags that start false are read directly.
        soulSunHorizon = compoundTag.contains("soulSunHorizon") ? compoundTag.getBoolean("soulSunHorizon") : true;
        soulSunCracks = compoundTag.getBoolean("soulSunCracks");
        soulSunRing = compoundTag.contains("soulSunRing") ? compoundTag.getBoolean("soulSunRing") : true;
        soulSunDisk = compoundTag.contains("soulSunDisk") ? compoundTag.getBoolean("soulSunDisk") : true;
        soulSunBloom = compoundTag.contains("soulSunBloom") ? compoundTag.getBoolean("soulSunBloom") : true;
        soulSunBolts = compoundTag.getBoolean("soulSunBolts");
        soulSunArcs = compoundTag.contains("soulSunArcs") ? compoundTag.getBoolean("soulSunArcs") : true;
        if (compoundTag.contains("soulBubblePresetId")) {
            soulBubblePresetId = compoundTag.getString("soulBubblePresetId");
        }
        soulBubbleFilm = compoundTag.contains("soulBubbleFilm") ? compoundTag.getBoolean("soulBubbleFilm") : true;
        soulBubbleRim = compoundTag.contains("soulBubbleRim") ? compoundTag.getBoolean("soulBubbleRim") : true;
        soulBubbleHighlights = compoundTag.contains("soulBubbleHighlights") ? compoundTag.getBoolean("soulBubbleHighlights") : true;
        soulBubbleCaustic = compoundTag.contains("soulBubbleCaustic") ? compoundTag.getBoolean("soulBubbleCaustic") : true;
        soulBubbleHalo = compoundTag.contains("soulBubbleHalo") ? compoundTag.getBoolean("soulBubbleHalo") : true;

        // Each collection is cleared before reading, so load replaces instead of merging, and a
        // tag without the list leaves it empty.
        memories.clear();
        if (compoundTag.contains("memories", Tag.TAG_LIST)) {
            ListTag memoriesTag = compoundTag.getList("memories", Tag.TAG_COMPOUND);
            for (int i = 0; i < memoriesTag.size(); i++) {
                CompoundTag memoryTag = memoriesTag.getCompound(i);
                // Stacks that fail to parse, or that parse as empty, are dropped.
                ItemStack stack = ItemStack.parse(registries, memoryTag).orElse(ItemStack.EMPTY);
                if (!stack.isEmpty()) memories.add(stack);
            }
        }

        summonedMemories.clear();
        if (compoundTag.contains("summonedMemories", Tag.TAG_LIST)) {
            ListTag summonedMemoriesTag = compoundTag.getList("summonedMemories", Tag.TAG_COMPOUND);
            for (int i = 0; i < summonedMemoriesTag.size(); i++) {
                CompoundTag memoryTag = summonedMemoriesTag.getCompound(i);
                ItemStack stack = ItemStack.parse(registries, memoryTag).orElse(ItemStack.EMPTY);
                if (!stack.isEmpty()) summonedMemories.add(stack);
            }
        }

        ownedEchoTemplates.clear();
        if (compoundTag.contains("ownedEchoTemplates", Tag.TAG_LIST)) {
            ListTag templateListTags = compoundTag.getList("ownedEchoTemplates", Tag.TAG_COMPOUND);
            for (int i = 0; i < templateListTags.size(); i++) {
                CompoundTag templateTag = templateListTags.getCompound(i);
                // Entries lacking an Id UUID or an EntityType key are skipped.
                if (!templateTag.hasUUID("Id") || !templateTag.contains("EntityType")) continue;
                float maxh = templateTag.getFloat("MaxHealth");
                // CurrentHealth defaults to MaxHealth when absent, so such a template loads at
                // full health; a missing MaxHealth reads as 0.
                float curh = templateTag.contains("CurrentHealth") ? templateTag.getFloat("CurrentHealth") : maxh;
                // An entity type id that does not resolve drops the template without any error.
                EntityType.byString(templateTag.getString("EntityType")).ifPresent(type ->
                        ownedEchoTemplates.add(new EchoTemplate(templateTag.getUUID("Id"), type, curh, maxh))
                );
            }
        }

        summonedInstances.clear();
        if (compoundTag.contains("summonedEchoInstances", Tag.TAG_LIST)) {
            ListTag instanceListTags = compoundTag.getList("summonedEchoInstances", Tag.TAG_COMPOUND);
            for (int i = 0; i < instanceListTags.size(); i++) {
                CompoundTag instanceTag = instanceListTags.getCompound(i);
                // Only pairs carrying both UUIDs are restored; nothing checks that the template is
                // still in ownedEchoTemplates.
                if (!instanceTag.hasUUID("Template") || !instanceTag.hasUUID("Instance")) continue;
                // If two entries share a template key, the later one wins, keeping one instance
                // per template.
                summonedInstances.put(instanceTag.getUUID("Template"), instanceTag.getUUID("Instance"));
            }
        }
    }

    @Override
    public void save(CompoundTag compoundTag, HolderLookup.Provider registries) {
        compoundTag.putDouble("soulEssence", soulEssence);
        compoundTag.putDouble("maxSoulEssence", maxSoulEssence);
        compoundTag.putDouble("soulSaturation", soulSaturation);
        compoundTag.putDouble("maxSoulSaturation", maxSoulSaturation);
        compoundTag.putDouble("soulEssenceRegen", soulEssenceRegen);
        compoundTag.putInt("madness", madness);

        compoundTag.putBoolean("hasOrigin", hasOrigin);
        // Written even when hasOrigin is false; the saved hasOrigin flag tells readers whether
        // this value is meaningful.
        compoundTag.putLong("origin", origin.asLong());
        compoundTag.putBoolean("domeBuilt", domeBuilt);
        compoundTag.putInt("builtRadius", builtRadius);
        compoundTag.putBoolean("hasReturnPosition", hasReturnPosition);
        // Saved as the dimension's resource location string, which load turns back into a key
        // through tryParse.
        compoundTag.putString("returnDimension", returnDimension.location().toString());
        compoundTag.putLong("returnPosition", returnPosition.asLong());
        compoundTag.putBoolean("soulSunGenerated", soulSunGenerated);
        compoundTag.putString("soulSunPresetId", soulSunPresetId);
        compoundTag.putString("soulSeaAtmosphereId", soulSeaAtmosphereId);
        compoundTag.putBoolean("soulSunHasAccent", soulSunHasAccent);
        compoundTag.putInt("soulSunAccentColor", soulSunAccentColor);
        compoundTag.putFloat("soulSunAccentStrength", soulSunAccentStrength);
        compoundTag.putBoolean("soulSunHorizon", soulSunHorizon);
        compoundTag.putBoolean("soulSunCracks", soulSunCracks);
        compoundTag.putBoolean("soulSunRing", soulSunRing);
        compoundTag.putBoolean("soulSunDisk", soulSunDisk);
        compoundTag.putBoolean("soulSunBloom", soulSunBloom);
        compoundTag.putBoolean("soulSunBolts", soulSunBolts);
        compoundTag.putBoolean("soulSunArcs", soulSunArcs);
        compoundTag.putString("soulBubblePresetId", soulBubblePresetId);
        compoundTag.putBoolean("soulBubbleFilm", soulBubbleFilm);
        compoundTag.putBoolean("soulBubbleRim", soulBubbleRim);
        compoundTag.putBoolean("soulBubbleHighlights", soulBubbleHighlights);
        compoundTag.putBoolean("soulBubbleCaustic", soulBubbleCaustic);
        compoundTag.putBoolean("soulBubbleHalo", soulBubbleHalo);

        // Each list is rebuilt from scratch on every save, so removed entries leave no trace in
        // the tag.
        ListTag memoriesTag = new ListTag();
        for (ItemStack memory : memories) {
            memoriesTag.add(memory.save(registries));
        }
        compoundTag.put("memories", memoriesTag);

        ListTag summonedMemoriesTag = new ListTag();
        for (ItemStack memory : summonedMemories) {
            summonedMemoriesTag.add(memory.save(registries));
        }
        compoundTag.put("summonedMemories", summonedMemoriesTag);

        ListTag templateListTag = new ListTag();
        for (EchoTemplate t : ownedEchoTemplates) {
            CompoundTag ct = new CompoundTag();
            ct.putUUID("Id", t.id());
            // The entity type is written as its registry key string, which load resolves with
            // EntityType.byString.
            ct.putString("EntityType", EntityType.getKey(t.entityType()).toString());
            // Key names here must stay in step with the ones load reads for each template entry.
            ct.putFloat("CurrentHealth", t.getCurrentHealth());
            ct.putFloat("MaxHealth", t.getMaxHealth());
            templateListTag.add(ct);
        }
        compoundTag.put("ownedEchoTemplates", templateListTag);

        ListTag instanceListTag = new ListTag();
        // One compound per map entry holding Template and Instance UUIDs; list order follows
        // HashMap iteration and carries no meaning.
        for (Map.Entry<UUID, UUID> e : summonedInstances.entrySet()) {
            CompoundTag ct = new CompoundTag();
            ct.putUUID("Template", e.getKey());
            ct.putUUID("Instance", e.getValue());
            instanceListTag.add(ct);
        }
        compoundTag.put("summonedEchoInstances", instanceListTag);
    }
}
