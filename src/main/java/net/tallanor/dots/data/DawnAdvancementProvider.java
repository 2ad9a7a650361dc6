/*
 * Generates the mod's advancement data: the provider passes the registry lookup to its one
 * sub-provider, which builds a single root advancement and hands it to the saver for writing into
 * the pack output.
 */
package net.tallanor.dots.data;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.tallanor.dots.registry.DawnItemRegistry;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.advancements.AdvancementProvider;
import net.minecraft.data.advancements.AdvancementSubProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Datagen provider for the mod's advancements.
 */
public class DawnAdvancementProvider extends AdvancementProvider {

    public DawnAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // Each sub-provider in this list gets generate() called with the registries and a saver;
        // this list holds just one.
        super(output, registries, List.of(new SoFAdvancementGenerator()));
    }

    /**
     * Generates the "Nightmare Spell" root advancement.
     */
    public static class SoFAdvancementGenerator implements AdvancementSubProvider {

        @Override
        public void generate(HolderLookup.Provider registries, Consumer<AdvancementHolder> saver) {
            // After the background texture come the GOAL frame, then show a toast, announce in
            // chat, and not hidden.
            DisplayInfo root = new DisplayInfo(
                    DawnItemRegistry.NIGHTMARE_SPELL_ICON.get().getDefaultInstance(),
                    Component.literal("Nightmare Spell"),
                    Component.literal("Your world has been infected by the Nightmare Spell."),
                    Optional.of(ResourceLocation.withDefaultNamespace("textures/block/obsidian.png")),
                    AdvancementType.GOAL, true, true, false
            );

            // The impossible criterion is never met by play, so this advancement is only awarded
            // when granted directly, for example by command; it is saved under the id
            // shadow_slave:root.
            Advancement.Builder.advancement()
                    .display(root)
                    .addCriterion("spawn_infection", new Criterion<>(
                            CriteriaTriggers.IMPOSSIBLE,
                            new ImpossibleTrigger.TriggerInstance()
                    ))
                    .save(saver, "shadow_slave:root");
        }
    }
}
