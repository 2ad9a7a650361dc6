/*
 * Groups mobs by a stored leader UUID. A mob without one leads a group identified by its own UUID,
 * and two members are groupmates when their group ids match. The default methods assume the
 * implementer is a Mob.
 */
package net.tallanor.dots.group;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;

public interface IFixedLeaderGroupMember extends IGroupMember {
    @Nullable
    UUID getGroupLeaderId();

    void setGroupLeaderId(@Nullable UUID leaderId);

    default UUID getGroupId() {
        UUID leaderId = getGroupLeaderId();
        return leaderId != null ? leaderId : ((Mob) this).getUUID();
    }

    @Override
    default boolean isGroupmate(Mob mate) {
        return mate instanceof IFixedLeaderGroupMember member
                && member.getGroupId().equals(getGroupId());
    }

    @Override
    default boolean isGroupLeader() {
        return getGroupLeaderId() == null;
    }
}
