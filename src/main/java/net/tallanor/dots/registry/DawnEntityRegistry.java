/*
 * Declares nine mob types under the "dots" namespace with a deferred register, and supplies their
 * default attributes. Each holder stays unresolved until register attaches ENTITY_TYPES to the mod
 * event bus. Only after that can registerAttributes call get() on them, so it must run from the
 * attribute-creation event that follows registration. Besides attributes, registerAttributes also
 * records a corruption rank and creature class for three of the types in EntityRankClassRegistry.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.tallanor.dots.entities.AwakenedVillagerEntity;
import net.tallanor.dots.entities.CarapaceScavengerEntity;
import net.tallanor.dots.entities.ChainWormEntity;
import net.tallanor.dots.entities.CursedHeraldEntity;
import net.tallanor.dots.entities.CursedWraithEntity;
import net.tallanor.dots.entities.DreadWolfEntity;
import net.tallanor.dots.entities.DrownedOutcastEntity;
import net.tallanor.dots.entities.DrownedWarriorEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnEntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "dots");

    /**
     * sized takes hitbox width then height in blocks, so the wraith is 0.9 wide and 1.8 tall; the
     * string given to build repeats the registry name, as in every entry here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CursedWraithEntity>> CURSED_WRAITH =
            ENTITY_TYPES.register("cursed_wraith", () ->
                    EntityType.Builder.of(CursedWraithEntity::new, MobCategory.MONSTER)
                            .sized(0.9f, 1.8f)
                            .build("cursed_wraith"));

    public static final DeferredHolder<EntityType<?>, EntityType<AwakenedHumanEntity>> AWAKENED_HUMAN =
            ENTITY_TYPES.register("awakened_human", () ->
                    EntityType.Builder.of(AwakenedHumanEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.8f)
                            .build("awakened_human"));

    /**
     * The only type here filed under MobCategory.MISC instead of MONSTER.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AwakenedVillagerEntity>> AWAKENED_VILLAGER =
            ENTITY_TYPES.register("awakened_villager", () ->
                    EntityType.Builder.of(AwakenedVillagerEntity::new, MobCategory.MISC)
                            .sized(0.6f, 1.95f)
                            .build("awakened_villager"));

    public static final DeferredHolder<EntityType<?>, EntityType<CarapaceScavengerEntity>> CARAPACE_SCAVENGER =
            ENTITY_TYPES.register("carapace_scavenger", () ->
                    EntityType.Builder.of(CarapaceScavengerEntity::new, MobCategory.MONSTER)
                            .sized(1.4f, 1.6f)
                            .build("carapace_scavenger"));

    /**
     * The largest hitbox here is 3.0 blocks wide and 6.9 tall; passengerAttachments(4.2f) sets a
     * single rider seat 4.2 blocks up, below the 6.9-block top.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DreadWolfEntity>> DREAD_WOLF =
            ENTITY_TYPES.register("dread_wolf", () ->
                    EntityType.Builder.of(DreadWolfEntity::new, MobCategory.MONSTER)
                            .sized(3.0f, 6.9f)
                            .passengerAttachments(4.2f)
                            .build("dread_wolf"));

    /**
     * Its hitbox is 1.0 wide and 2.4 tall, both larger than the 0.6 by 1.8 box used by
     * AWAKENED_HUMAN.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CursedHeraldEntity>> CURSED_HERALD =
            ENTITY_TYPES.register("cursed_herald", () ->
                    EntityType.Builder.of(CursedHeraldEntity::new, MobCategory.MONSTER)
                            .sized(1.0f, 2.4f)
                            .build("cursed_herald"));

    public static final DeferredHolder<EntityType<?>, EntityType<ChainWormEntity>> CHAIN_WORM =
            ENTITY_TYPES.register("chain_worm", () ->
                    EntityType.Builder.of(ChainWormEntity::new, MobCategory.MONSTER)
                            .sized(2.5f, 3.0f)
                            .build("chain_worm"));

    public static final DeferredHolder<EntityType<?>, EntityType<DrownedWarriorEntity>> DROWNED_WARRIOR =
            ENTITY_TYPES.register("drowned_warrior", () ->
                    EntityType.Builder.of(DrownedWarriorEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .build("drowned_warrior"));

    public static final DeferredHolder<EntityType<?>, EntityType<DrownedOutcastEntity>> DROWNED_OUTCAST =
            ENTITY_TYPES.register("drowned_outcast", () ->
                    EntityType.Builder.of(DrownedOutcastEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .build("drowned_outcast"));

    /**
     * Must be called while the mod is constructed so the deferred entries are created when the
     * entity-type registry event fires; without it every holder here stays empty and get() fails.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }

    /**
     * Each type above gets exactly one entry, built from its class's createAttributes builder. A
     * type without an entry here would have no default attributes, which living entities need when
     * they spawn.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(CURSED_WRAITH.get(), CursedWraithEntity.createAttributes().build());
        event.put(AWAKENED_HUMAN.get(), AwakenedHumanEntity.createAttributes().build());
        event.put(AWAKENED_VILLAGER.get(), AwakenedVillagerEntity.createAttributes().build());
        event.put(CARAPACE_SCAVENGER.get(), CarapaceScavengerEntity.createAttributes().build());
        event.put(DREAD_WOLF.get(), DreadWolfEntity.createAttributes().build());
        event.put(CURSED_HERALD.get(), CursedHeraldEntity.createAttributes().build());
        event.put(CHAIN_WORM.get(), ChainWormEntity.createAttributes().build());
        event.put(DROWNED_WARRIOR.get(), DrownedWarriorEntity.createAttributes().build());
        event.put(DROWNED_OUTCAST.get(), DrownedOutcastEntity.createAttributes().build());

        // Default corruption rank and creature class for some entity types
        EntityRankClassRegistry.register(CARAPACE_SCAVENGER.get(), CorruptionRank.DORMANT, CreatureClass.BEAST);
        // Only these three types receive defaults here; the other six get no rank or class from
        // this method.
        EntityRankClassRegistry.register(DREAD_WOLF.get(), CorruptionRank.FALLEN, CreatureClass.BEAST);
        EntityRankClassRegistry.register(CURSED_HERALD.get(), CorruptionRank.FALLEN, CreatureClass.MONSTER);
    }
}
