/*
 * Holds one player's aspect progression: elements, names, rank, manually granted abilities and
 * techniques, evolution count, and the current transformation with its per-ability cooldowns. It
 * round-trips all of this through NBT in save and load. String setters turn null into an empty
 * string, and an empty string means unset, which isAwakened and hasSecondaryElement test. load
 * clears the collections before refilling them and, when sourceElement or aspectName comes back
 * empty, derives it from the resolved rank. Skill-tree unlocks are not stored here;
 * getAllUnlockedAbilities and getAllUnlockedTechniques read them from SkillTreeHelper for a given
 * player.
 */
package net.tallanor.dots.playerdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.helpers.SkillTreeHelper;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class AspectComponent implements PlayerDataComponent {

    /**
     * Empty means not awakened, which is exactly what isAwakened checks; load may fill it from the
     * rank's element.
     */
    private String sourceElement = "";

    /**
     * May be null; it is persisted as its registry id and resolved back through AspectRankRegistry
     * on load.
     */
    private AbstractAspectRank aspectRank;

    private String aspectName = "";

    private String trueName = "";

    /**
     * Holds a DivineRank constant name, or empty for none; getRolledAspectRank converts it back.
     */
    private String rolledAspectRankId = "";

    private String secondaryElement = "";

    private String secondaryAbilityKitId = "";

    /**
     * Only grows through incrementEvolutionCount; load replaces it with the stored value.
     */
    private int evolutionCount = 0;

    /**
     * Manually granted ability ids, kept apart from the skill-tree unlocks that
     * getAllUnlockedAbilities reads; this set is persisted by save.
     */
    private final Set<String> unlockedAbilities = new HashSet<>();

    private final Set<String> unlockedTechniques = new HashSet<>();

    /**
     * Null when not transformed, which is what isTransformed checks.
     */
    private EntityType<?> currentTransformation = null;

    private int armedAbilityIndex = 0;

    /**
     * Maps ability index to remaining ticks. setAbilityCooldown and tickAbilityCooldowns drop
     * entries at zero or below, so a missing key means the ability is ready.
     */
    private final Map<Integer, Integer> transformationAbilityCooldowns = new HashMap<>();

    private boolean wasFlyingBeforeTransformation = false;

    /**
     * Rank level at or above which getRankGrantedNodeIds adds the dream_walking node.
     */
    private static final int DREAM_WALKING_RANK_LEVEL = 2;

    public String getSourceElement() {
        return sourceElement;
    }

    public void setSourceElement(String sourceElement) {
        this.sourceElement = sourceElement != null ? sourceElement : "";
    }

    public String getAspectName() {
        return aspectName;
    }

    public void setAspectName(String aspectName) {
        this.aspectName = aspectName != null ? aspectName : "";
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName != null ? trueName : "";
    }

    public boolean hasTrueName() {
        return trueName != null && !trueName.isEmpty();
    }

    public boolean isAwakened() {
        return sourceElement != null && !sourceElement.isEmpty();
    }

    public AbstractAspectRank getAspectRank() {
        return aspectRank;
    }

    public void setAspectRank(AbstractAspectRank aspectRank) {
        this.aspectRank = aspectRank;
    }

    public String getRolledAspectRankId() {
        return rolledAspectRankId;
    }

    public void setRolledAspectRankId(String id) {
        this.rolledAspectRankId = id != null ? id : "";
    }

    public DivineRank getRolledAspectRank() {
        if (rolledAspectRankId.isEmpty()) return null;
        try {
            // Only an exact constant name is accepted; any other text yields null rather than an
            // exception.
            return DivineRank.valueOf(rolledAspectRankId);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setRolledAspectRank(DivineRank rank) {
        this.rolledAspectRankId = rank != null ? rank.name() : "";
    }

    public int getEvolutionCount() {
        return evolutionCount;
    }

    public void incrementEvolutionCount() {
        this.evolutionCount++;
    }

    public void clearAbilities() {
        unlockedAbilities.clear();
    }

    public void clearTechniques() {
        unlockedTechniques.clear();
    }

    public String getSecondaryElement() {
        return secondaryElement;
    }

    public void setSecondaryElement(String secondaryElement) {
        this.secondaryElement = secondaryElement != null ? secondaryElement : "";
    }

    public boolean hasSecondaryElement() {
        return !secondaryElement.isEmpty();
    }

    public String getSecondaryAbilityKitId() {
        return secondaryAbilityKitId;
    }

    public void setSecondaryAbilityKitId(String secondaryAbilityKitId) {
        this.secondaryAbilityKitId = secondaryAbilityKitId != null ? secondaryAbilityKitId : "";
    }

    public EntityType<?> getCurrentTransformation() {
        return currentTransformation;
    }

    public boolean isTransformed() {
        return currentTransformation != null;
    }

    public void setCurrentTransformation(EntityType<?> entityType) {
        this.currentTransformation = entityType;
    }

    public int getArmedAbilityIndex() {
        return armedAbilityIndex;
    }

    public void setArmedAbilityIndex(int index) {
        // Negative indices clamp to zero, so -3 is stored as 0.
        this.armedAbilityIndex = Math.max(0, index);
    }

    public int getAbilityCooldown(int abilityIndex) {
        // Abilities without an entry report 0 ticks.
        return transformationAbilityCooldowns.getOrDefault(abilityIndex, 0);
    }

    public void setAbilityCooldown(int abilityIndex, int ticks) {
        if (ticks > 0) {
            transformationAbilityCooldowns.put(abilityIndex, ticks);
        } else {
            // Zero or negative ticks clear the entry instead of storing it, which keeps expired
            // cooldowns out of the map.
            transformationAbilityCooldowns.remove(abilityIndex);
        }
    }

    public void clearAbilityCooldowns() {
        transformationAbilityCooldowns.clear();
    }

    public Map<Integer, Integer> getAbilityCooldowns() {
        // Immutable snapshot: later ticks don't show through it, and callers can't alter the map.
        return Map.copyOf(transformationAbilityCooldowns);
    }

    public void tickAbilityCooldowns() {
        if (transformationAbilityCooldowns.isEmpty()) return;
        // Removing through the iterator lets expired entries drop during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, Integer>> it = transformationAbilityCooldowns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            // A cooldown of 3 becomes 2, then 1, and on the next call it is removed rather than
            // stored as 0.
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                it.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    public boolean wasFlyingBeforeTransformation() {
        return wasFlyingBeforeTransformation;
    }

    public void setWasFlyingBeforeTransformation(boolean wasFlying) {
        this.wasFlyingBeforeTransformation = wasFlying;
    }

    public void addAbility(String abilityId) {
        unlockedAbilities.add(abilityId);
    }

    public void removeAbility(String abilityId) {
        unlockedAbilities.remove(abilityId);
    }

    public boolean hasAbility(String abilityId) {
        return unlockedAbilities.contains(abilityId);
    }

    public void addTechnique(String techniqueId) {
        unlockedTechniques.add(techniqueId);
    }

    public void removeTechnique(String techniqueId) {
        unlockedTechniques.remove(techniqueId);
    }

    public boolean hasTechnique(String techniqueId) {
        return unlockedTechniques.contains(techniqueId);
    }

    public List<String> getRankGrantedNodeIds() {
        List<String> granted = new ArrayList<>();
        // A rank level of 2 or higher yields [dream_walking]; a null or lower rank yields an empty
        // list, built fresh on each call.
        if (aspectRank != null && aspectRank.getRankLevel() >= DREAM_WALKING_RANK_LEVEL) {
            granted.add("dream_walking");
        }
        return granted;
    }

    public Set<String> getManualAbilityIds() {
        // Returns a copy, so callers can change the result without touching the stored set.
        return new HashSet<>(unlockedAbilities);
    }

    public Set<String> getManualTechniqueIds() {
        return new HashSet<>(unlockedTechniques);
    }

    public List<String> getAllUnlockedAbilities(LivingEntity player) {
        // Built from skill-tree nodes, not the manual set: aspect-ability ids come first, then
        // ascension-ability ids, returned as an unmodifiable list.
        List<SkillNode> nodes = new ArrayList<>(
            SkillTreeHelper.getUnlockedNodesOfType(player, SkillNodeType.ASPECT_ABILITY)
        );
        nodes.addAll(SkillTreeHelper.getUnlockedNodesOfType(player, SkillNodeType.ASCENSION_ABILITY));
        return nodes.stream().map(SkillNode::getId).toList();
    }

    public List<String> getAllUnlockedTechniques(LivingEntity player) {
        // Technique node ids come from the player's skill tree; the manual technique set is not
        // included.
        return SkillTreeHelper.getUnlockedNodesOfType(player, SkillNodeType.TECHNIQUE)
            .stream()
            .map(SkillNode::getId)
            .toList();
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        // Every string field is written even when empty, so load can read each key
        // unconditionally.
        tag.putString("sourceElement", sourceElement);
        tag.putString("aspectName", aspectName);
        if (aspectRank != null) {
            String rankId = AspectRankRegistry.toId(aspectRank);
            // A rank the registry can't name is saved as an empty id, the same as having no rank.
            tag.putString("aspectRankId", rankId != null ? rankId : "");
        } else {
            tag.putString("aspectRankId", "");
        }
        tag.putString("trueName", trueName);
        tag.putString("rolledAspectRank", getRolledAspectRankId());
        tag.putString("secondaryElement", secondaryElement);
        tag.putString("secondaryAbilityKitId", secondaryAbilityKitId);

        tag.putInt("evolutionCount", evolutionCount);

        ListTag abilitiesList = new ListTag();
        for (String ability : unlockedAbilities) {
            abilitiesList.add(StringTag.valueOf(ability));
        }
        tag.put("unlockedAbilities", abilitiesList);

        ListTag techniquesList = new ListTag();
        for (String technique : unlockedTechniques) {
            techniquesList.add(StringTag.valueOf(technique));
        }
        tag.put("unlockedTechniques", techniquesList);

        // The key is written only while transformed; load resets the field to null when the key is
        // absent.
        if (currentTransformation != null) {
            tag.putString("currentTransformation", EntityType.getKey(currentTransformation).toString());
        }
        tag.putInt("armedAbilityIndex", armedAbilityIndex);
        // Cooldowns are written as a list of compounds holding index and ticks, because
        // CompoundTag keys must be strings.
        ListTag transformationCooldownTag = new ListTag();
        transformationAbilityCooldowns.forEach((idx, ticks) -> {
            CompoundTag entry = new CompoundTag();
            entry.putInt("index", idx);
            entry.putInt("ticks", ticks);
            transformationCooldownTag.add(entry);
        });
        tag.put("transformationAbilityCooldowns", transformationCooldownTag);
        tag.putBoolean("wasFlyingBeforeTransformation", wasFlyingBeforeTransformation);
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // Resolve aspectRank from registry using the persisted ID
        String rankId = tag.getString("aspectRankId");
        // Resolved first because the sourceElement and aspectName fallbacks below depend on it.
        this.aspectRank = AspectRankRegistry.fromId(rankId);

        this.sourceElement = tag.getString("sourceElement");
        this.aspectName = tag.getString("aspectName");

        // Fallback: derive from aspectRank if sourceElement is empty
        if (sourceElement.isEmpty() && aspectRank != null) {
            // Fills a blank element from the rank's element id, so data with a rank but no stored
            // element still loads as awakened.
            this.sourceElement = aspectRank.getElement().getId();
        }

        // Fallback: use the "currentAspect" key if present, then the aspectRank flavor name
        if (aspectName.isEmpty()) {
            // A present currentAspect value wins over the rank's flavor name even if it is empty;
            // with neither key nor rank, the name stays empty.
            this.aspectName = tag.contains("currentAspect")
                ? tag.getString("currentAspect")
                : (aspectRank != null ? aspectRank.getFlavorName() : "");
        }

        this.trueName = tag.getString("trueName");
        // Goes through the setters so these fields get the same null-to-empty handling.
        setRolledAspectRankId(tag.getString("rolledAspectRank"));
        this.setSecondaryElement(tag.getString("secondaryElement"));
        this.setSecondaryAbilityKitId(tag.getString("secondaryAbilityKitId"));

        this.evolutionCount = tag.getInt("evolutionCount");

        // Collections are cleared before reading, so load replaces existing state rather than
        // merging with it.
        unlockedAbilities.clear();
        if (tag.contains("unlockedAbilities")) {
            // Type id 8 requests string elements.
            ListTag abilitiesList = tag.getList("unlockedAbilities", 8);
            for (int i = 0; i < abilitiesList.size(); i++) {
                unlockedAbilities.add(abilitiesList.getString(i));
            }
        }

        unlockedTechniques.clear();
        if (tag.contains("unlockedTechniques")) {
            ListTag techniquesList = tag.getList("unlockedTechniques", 8);
            for (int i = 0; i < techniquesList.size(); i++) {
                unlockedTechniques.add(techniquesList.getString(i));
            }
        }

        // An unparsable id, or one not in the entity-type registry, leaves the transformation
        // null.
        this.currentTransformation = null;
        if (tag.contains("currentTransformation")) {
            ResourceLocation entityTypeId = ResourceLocation.tryParse(tag.getString("currentTransformation"));
            if (entityTypeId != null) {
                currentTransformation = BuiltInRegistries.ENTITY_TYPE.getOptional(entityTypeId).orElse(null);
            }
        }
        this.armedAbilityIndex = tag.getInt("armedAbilityIndex");

        transformationAbilityCooldowns.clear();
        // Type 9 checks that the key holds a list, and 10 reads its elements as compounds with
        // index and ticks.
        if (tag.contains("transformationAbilityCooldowns", 9)) {
            ListTag listTag = tag.getList("transformationAbilityCooldowns", 10);
            for (int i = 0; i < listTag.size(); i++) {
                CompoundTag entry = listTag.getCompound(i);
                transformationAbilityCooldowns.put(entry.getInt("index"), entry.getInt("ticks"));
            }
        }
        // A missing key reads as false.
        this.wasFlyingBeforeTransformation = tag.getBoolean("wasFlyingBeforeTransformation");
    }
}
