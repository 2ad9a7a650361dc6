/*
 * Static helpers for mob groups: list nearby groupmates, choose a loose leader by lowest entity
 * id, resolve a fixed leader by UUID, pass a leader through spawn group data, and save or load the
 * leader UUID under one NBT key.
 */
package net.tallanor.dots.group;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;

public final class GroupHelper {
    private static final String LEADER_TAG = "GroupLeader";

    private GroupHelper() {}

    public static List<Mob> getGroupmates(Mob member, IGroupMember groupMember) {
        return member.level().getEntitiesOfClass(
                Mob.class,
                member.getBoundingBox().inflate(groupMember.getGroupRadius()),
                mob -> mob != member && mob.isAlive() && groupMember.isGroupmate(mob)
        );
    }

    /**
     * The leader is chosen by walking down entity ids. The lowest-id groupmate in range with a
     * smaller id than this mob is picked, and the search repeats from that mob using its own
     * radius and rules. The walk stops at a mob with no lower-id groupmate in range, which orElse
     * returns. Ids strictly fall, so the recursion ends. For example, with ids 5, 3 and 1 in a
     * chain where each sees only its neighbour, 5 goes to 3, then to 1.
     */
    public static Mob findLooseLeader(Mob member, IGroupMember groupMember) {
        return member.level().getEntitiesOfClass(
                        Mob.class,
                        member.getBoundingBox().inflate(groupMember.getGroupRadius()),
                        mob -> mob.getId() < member.getId() && mob.isAlive()
                                && mob instanceof IGroupMember && groupMember.isGroupmate(mob))
                .stream()
                .min(Comparator.comparingInt(Entity::getId))
                .map(leader -> findLooseLeader(leader, (IGroupMember) leader))
                .orElse(member);
    }

    @Nullable
    public static Mob findFixedLeader(Mob member, IFixedLeaderGroupMember groupMember) {
        UUID leaderId = groupMember.getGroupLeaderId();
        // A mob with no stored leader id, or one on the client, gets null. Looking up an entity by
        // UUID needs a ServerLevel.
        if (leaderId == null || !(member.level() instanceof ServerLevel level)) {
            return null;
        }
        return level.getEntity(leaderId) instanceof Mob leader && leader.isAlive() ? leader : null;
    }

    public static SpawnGroupData joinSpawnGroup(
            Mob member,
            IFixedLeaderGroupMember groupMember,
            @Nullable SpawnGroupData spawnGroupData
    ) {
        // Later mobs in a spawn group receive data that already names a leader and adopt it. The
        // first mob gets no leader id of its own and instead returns new data carrying its own
        // UUID, so it becomes the leader of the mobs that follow.
        if (spawnGroupData instanceof FixedLeaderSpawnData fixedLeaderSpawnData) {
            groupMember.setGroupLeaderId(fixedLeaderSpawnData.leaderId());
            return spawnGroupData;
        }
        return new FixedLeaderSpawnData(member.getUUID());
    }

    public static void saveLeader(IFixedLeaderGroupMember member, CompoundTag root) {
        UUID leaderId = member.getGroupLeaderId();
        if (leaderId != null) {
            root.putUUID(LEADER_TAG, leaderId);
        }
    }

    public static void loadLeader(IFixedLeaderGroupMember member, CompoundTag root) {
        // A missing tag clears the id to null, which makes the member a leader of its own group.
        member.setGroupLeaderId(root.hasUUID(LEADER_TAG) ? root.getUUID(LEADER_TAG) : null);
    }
}
