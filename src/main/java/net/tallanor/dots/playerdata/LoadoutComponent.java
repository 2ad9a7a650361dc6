/*
 * Tracks three ability loadouts, each a map from slot number to ability id, along with which one
 * is active, per-slot cooldowns, per-ability mastery and a separate map of summoning slots. Reads
 * about the active loadout go through getCurrentLoadout, which copies the map. getLoadoutMap and
 * the cooldown, mastery and summoning getters hand out the live maps, so changes made through them
 * are saved. Cooldowns are keyed by slot and then ability id, not by loadout. save and load mirror
 * each other, writing integer slot keys as decimal strings.
 */
package net.tallanor.dots.playerdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class LoadoutComponent implements PlayerDataComponent {

    // ===== 技能装配系统字段 =====
    private int currentLoadout = 0;
    /**
     * Slot-to-ability maps for indices 0, 1 and 2 in getLoadoutMap. currentLoadout picks the
     * active one, and switchLoadout keeps it within 0 to 2.
     */
    private final Map<Integer, String> loadout1 = new HashMap<>();
    private final Map<Integer, String> loadout2 = new HashMap<>();
    private final Map<Integer, String> loadout3 = new HashMap<>();
    /**
     * Outer key is the slot, inner key the ability id, value the remaining ticks. Expired entries
     * stay at 0 rather than being removed.
     */
    private final Map<Integer, Map<String, Integer>> abilityCooldowns = new HashMap<>();
    private final Map<String, Float> abilityMastery = new HashMap<>();
    public static final int SLOT_COUNT = 8;
    // ===== 技能装配系统方法 =====
    public void assignAbility(int loadout, int slot, String abilityId) {
        // Works on the live map and throws IllegalArgumentException for an index outside 0 to 2.
        // Clearing other slots that hold the same id keeps each ability in at most one slot: with
        // {1: fireball}, assigning fireball to slot 3 gives {3: fireball}. Whatever was in the
        // target slot is overwritten.
        Map<Integer, String> selectedLoadout = getLoadoutMap(loadout);

        // 移除该技能在其他槽位的绑定
        selectedLoadout.entrySet().removeIf(entry -> abilityId.equals(entry.getValue()));

        // 将技能绑定到目标槽位
        selectedLoadout.put(slot, abilityId);
    }

    public Map<Integer, String> getCurrentLoadout() {
        // Returns a copy, so callers and the loops below cannot alter the stored loadout through
        // it.
        return new HashMap<>(getLoadoutMap(currentLoadout));
    }

    public Map<Integer, String> getLoadoutMap(int index) {
        return switch (index) {
            case 0 -> loadout1;
            case 1 -> loadout2;
            case 2 -> loadout3;
            default -> throw new IllegalArgumentException("Invalid loadout index: " + index);
        };
    }

    public void switchLoadout(int newLoadout) {
        if (newLoadout < 0 || newLoadout > 2) {
            throw new IllegalArgumentException("Invalid loadout index: " + newLoadout);
        }
        currentLoadout = newLoadout;
    }

    public void tickAbilities(LivingEntity user) {



        // Ids with no mode in SkillNodeRegistry are skipped, and so are passive modes. Each
        // remaining mode ticks once per call.
        Map<Integer, String> current = getCurrentLoadout();
        for (String modeId : current.values()) {
            if (modeId == null) continue;
            SkillMode mode = SkillNodeRegistry.getMode(modeId);
            if (mode != null && !mode.isPassive()) {
                mode.tick(user);
            }
        }
    }

    public int getCurrentLoadoutIndex() {
        return currentLoadout;
    }

    public int getSlotForAbility(String abilityId) {
        for (Map.Entry<Integer, String> entry : getCurrentLoadout().entrySet()) {
            // When slots were filled through assignAbility, the first match is the only one. -1
            // means the id is not in the active loadout.
            if (entry.getValue().equals(abilityId)) {
                return entry.getKey();
            }
        }
        return -1; // 未找到
    }

    public String getAbilityForSlot(int slot) {
        return getCurrentLoadout().getOrDefault(slot, null);
    }

    public Map<Integer, Map<String, Integer>> getAbilityCooldowns() {
        return abilityCooldowns;
    }

    public boolean isAbilityOnCooldown(int slot, String abilityId) {
        // A missing slot or id counts as 0 ticks, so an ability never started is ready. The
        // temporary HashMap only serves as a default and is not stored.
        return abilityCooldowns.getOrDefault(slot, new HashMap<>()).getOrDefault(abilityId, 0) > 0;
    }

    public void startAbilityCooldown(int slot, String abilityId, int cooldownTicks) {
        // Overwrites any time left for that slot and id rather than adding to it.
        abilityCooldowns.computeIfAbsent(slot, k -> new HashMap<>()).put(abilityId, cooldownTicks);
    }

    public void tickCooldowns() {
        for (Map<String, Integer> cooldownMap : abilityCooldowns.values()) {
            // Lowers every entry in every slot by one, floored at 0: a cooldown of 3 reads 2, 1,
            // 0, 0 over four calls. Entries for abilities no longer slotted keep ticking too.
            cooldownMap.replaceAll((id, ticks) -> Math.max(ticks - 1, 0));
        }
    }

    public int getCooldownForSlot(int slot) {
        // Uses the ability now in the slot, so a cooldown stored for a different id in that slot,
        // such as one from another loadout, does not show. An empty slot reports 0.
        String abilityId = getCurrentLoadout().get(slot);
        if (abilityId == null) return 0;
        return abilityCooldowns.getOrDefault(slot, new HashMap<>()).getOrDefault(abilityId, 0);
    }

    // 获取技能熟练度
    public float getAbilityMastery(String abilityId) {
        return abilityMastery.getOrDefault(abilityId, 0f);
    }

    public void setAbilityMastery(String abilityId, float value) {
        abilityMastery.put(abilityId, value);
    }

    public Map<String, Float> getAbilityMasteryMap() {
        return abilityMastery;
    }
    // === 召唤槽字段与方法 ===
    private final Map<Integer, SummonableRef> summoningSlots = new HashMap<>();

    public void assignSummoningSlot(int slot, SummonableRef ref) {
        // Removing the ref from other slots first keeps it in at most one slot. Any ref already in
        // the target slot is replaced.
        summoningSlots.entrySet().removeIf(e -> e.getValue().equals(ref));
        summoningSlots.put(slot, ref);
    }

    public void clearSummoningSlot(int slot) {
        summoningSlots.remove(slot);
    }

    public Optional<SummonableRef> getSummoningSlot(int slot) {
        return Optional.ofNullable(summoningSlots.get(slot));
    }

    public Map<Integer, SummonableRef> getSummoningSlots() {
        return summoningSlots;
    }

    // 批量设置召唤槽位
    public void setSummoningSlots(Map<Integer, SummonableRef> newSlots) {
        summoningSlots.clear();
        // Replaces every slot wholesale, without the one-slot-per-ref check that
        // assignSummoningSlot applies.
        summoningSlots.putAll(newSlots);
    }

    // ===== 保存与加载 =====
    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("currentLoadout", currentLoadout);
        tag.put("loadout1", mapToTag(loadout1));
        tag.put("loadout2", mapToTag(loadout2));
        tag.put("loadout3", mapToTag(loadout3));
        tag.put("abilityCooldowns", cooldownsToTag(abilityCooldowns));
        tag.put("abilityMastery", masteryToTag(abilityMastery));
        CompoundTag slotsTag = new CompoundTag();
        for (var entry : summoningSlots.entrySet()) {
            CompoundTag refTag = new CompoundTag();
            // Each ref is stored as its Type enum name plus a UUID, keyed by the slot number's
            // string form.
            refTag.putString("Type", entry.getValue().type().name());
            refTag.putUUID("RefId", entry.getValue().refId());
            slotsTag.put(String.valueOf(entry.getKey()), refTag);
        }
        tag.put("summoningSlots", slotsTag);
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // getInt yields 0 when the key is missing, which selects the first loadout.
        currentLoadout = tag.getInt("currentLoadout");

        // The maps are final and reused, so they must be cleared first, or entries from before the
        // load would survive alongside the loaded ones.
        loadout1.clear();
        loadout2.clear();
        loadout3.clear();
        abilityCooldowns.clear();
        abilityMastery.clear();

        if (tag.contains("loadout1")) tagToMap(tag.getCompound("loadout1"), loadout1);
        if (tag.contains("loadout2")) tagToMap(tag.getCompound("loadout2"), loadout2);
        if (tag.contains("loadout3")) tagToMap(tag.getCompound("loadout3"), loadout3);
        if (tag.contains("abilityCooldowns")) tagToCooldownMap(tag.getCompound("abilityCooldowns"), abilityCooldowns);
        if (tag.contains("abilityMastery")) tagToMasteryMap(tag.getCompound("abilityMastery"), abilityMastery);

        summoningSlots.clear();
        if (tag.contains("summoningSlots")) {
            CompoundTag slotsTag = tag.getCompound("summoningSlots");
            for (String key : slotsTag.getAllKeys()) {
                CompoundTag refTag = slotsTag.getCompound(key);
                // Entries missing either field are skipped. NumberFormatException extends
                // IllegalArgumentException, so an unknown Type name or a non-numeric slot key
                // drops only that entry.
                if (refTag.contains("Type") && refTag.hasUUID("RefId")) {
                    try {
                        SummonableRef.Type type = SummonableRef.Type.valueOf(refTag.getString("Type"));
                        summoningSlots.put(Integer.parseInt(key),
                                new SummonableRef(type, refTag.getUUID("RefId")));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
    }

    // ====== 辅助序列化方法 ======
    private CompoundTag mapToTag(Map<Integer, String> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((slot, abilityId) -> tag.putString(String.valueOf(slot), abilityId));
        return tag;
    }

    private void tagToMap(CompoundTag tag, Map<Integer, String> map) {
        for (String key : tag.getAllKeys()) {
            // Keys are the decimal slot numbers that mapToTag writes.
            map.put(Integer.parseInt(key), tag.getString(key));
        }
    }

    private CompoundTag cooldownsToTag(Map<Integer, Map<String, Integer>> cooldowns) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Integer, Map<String, Integer>> slotEntry : cooldowns.entrySet()) {
            CompoundTag slotTag = new CompoundTag();
            for (Map.Entry<String, Integer> abilityEntry : slotEntry.getValue().entrySet()) {
                slotTag.putInt(abilityEntry.getKey(), abilityEntry.getValue());
            }
            tag.put(String.valueOf(slotEntry.getKey()), slotTag);
        }
        return tag;
    }

    private void tagToCooldownMap(CompoundTag tag, Map<Integer, Map<String, Integer>> cooldowns) {
        for (String slotKey : tag.getAllKeys()) {
            int slot = Integer.parseInt(slotKey);
            CompoundTag slotTag = tag.getCompound(slotKey);
            Map<String, Integer> abilityMap = new HashMap<>();
            for (String abilityKey : slotTag.getAllKeys()) {
                abilityMap.put(abilityKey, slotTag.getInt(abilityKey));
            }
            // Each slot gets a fresh inner map, so no two slots share one.
            cooldowns.put(slot, abilityMap);
        }
    }

    private CompoundTag masteryToTag(Map<String, Float> masteryMap) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Float> entry : masteryMap.entrySet()) {
            tag.putFloat(entry.getKey(), entry.getValue());
        }
        return tag;
    }

    private void tagToMasteryMap(CompoundTag tag, Map<String, Float> masteryMap) {
        for (String key : tag.getAllKeys()) {
            masteryMap.put(key, tag.getFloat(key));
        }
    }
}
