/*
 * Builds advancements through a builder, wrapping each in a holder with its id and passing it to a
 * consumer on save.
 */
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Advancement: parent, display and criteria of one advancement. */
public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria) {
    public static class Builder {
        private Optional<DisplayInfo> display = Optional.empty();
        private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

        public static Builder advancement() {
            return new Builder();
        }

        public Builder display(DisplayInfo display) {
            this.display = Optional.of(display);
            return this;
        }

        public Builder addCriterion(String key, Criterion<?> criterion) {
            if (criteria.putIfAbsent(key, criterion) != null) throw new IllegalArgumentException("Duplicate criterion " + key);
            return this;
        }

        public AdvancementHolder build(ResourceLocation id) {
            if (criteria.isEmpty()) throw new IllegalStateException("Advancement " + id + " has no criteria");
            // The parent is always empty because this stub has no parent setter, unlike
            // Minecraft's builder, which also builds requirements and rewards.
            return new AdvancementHolder(id, new Advancement(Optional.empty(), display, Map.copyOf(criteria)));
        }

        public AdvancementHolder save(Consumer<AdvancementHolder> output, String id) {
            AdvancementHolder holder = build(ResourceLocation.parse(id));
            output.accept(holder);
            return holder;
        }
    }
}
