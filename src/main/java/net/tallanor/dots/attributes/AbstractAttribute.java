/*
 * Base type for attributes: an id, a display name, an optional description, and an apply hook run
 * on a living entity.
 */
package net.tallanor.dots.attributes;

import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractAttribute {
    public abstract String getId();
    public abstract String getName();

    public String getDescription() {
        // Subclasses that don't override this get an empty description.
        return "";
    }

    public abstract void apply(LivingEntity entity);
}
