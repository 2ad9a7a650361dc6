/*
 * Default loose grouping: mobs of exactly the same class within 32 blocks are groupmates, and a
 * mob leads when the loose-leader search ends on itself.
 */
package net.tallanor.dots.group;

import java.util.List;

import net.minecraft.world.entity.Mob;

public interface IGroupMember {
    default double getGroupRadius() {
        return 32.0D;
    }

    default boolean isGroupmate(Mob mate) {
        // The test compares exact classes, so subclasses and superclasses never count as
        // groupmates.
        return mate.getClass() == this.getClass();
    }

    default List<Mob> getGroupmates() {
        return GroupHelper.getGroupmates((Mob) this, this);
    }

    default boolean isGroupLeader() {
        return GroupHelper.findLooseLeader((Mob) this, this) == this;
    }
}
