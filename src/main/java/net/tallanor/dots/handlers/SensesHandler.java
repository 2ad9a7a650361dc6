/*
 * Works out which living entities a user can sense and sends their UUIDs to that player. Active
 * senses are stored as keys in the user's scratch tag by addSense and removeSense. processSenses
 * runs each active sense, merges the results, stores them in a single static list and syncs them.
 * isEntityGlowing answers from that list, so it reflects whichever user was processed last.
 */
package net.tallanor.dots.handlers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SensesHandler {

    /**
     * Scratch-tag keys; the value stored under each key is the sense radius.
     */
    public static final String SHADOW_SENSE = "shadow_sense";
    public static final String TRUE_SIGHT = "true_sight_sense";

    /**
     * Shared by all users; each processSenses call replaces its contents.
     */
    private static final List<UUID> glowingEntities = new ArrayList<>();

    /**
     * The user must be a ServerPlayer, since it is cast for sending.
     */
    public static void processSenses(LivingEntity user) {
        List<UUID> glowingEntityUUIDs = new ArrayList<>();
        CompoundTag scratch = user.getData(PlayerDataAttachments.SCRATCH).getTag();

        if (scratch.contains(SHADOW_SENSE))
            glowingEntityUUIDs.addAll(shadowSense(user, getSenseRadius(user, SHADOW_SENSE)));
        // If both senses find an entity, its UUID appears twice in the list.
        if (scratch.contains(TRUE_SIGHT))
            glowingEntityUUIDs.addAll(trueSight(user, getSenseRadius(user, TRUE_SIGHT)));
        
        setGlowingEntities(glowingEntityUUIDs);
        syncGlowingEntities((ServerPlayer) user, glowingEntityUUIDs);
    }

    private static void syncGlowingEntities(ServerPlayer user, List<UUID> uuids) {
        DawnNetwork.sendToPlayer(new S2CSyncGlowingEntitiesPacket(uuids), user);
    }

    public static List<UUID> trueSight(LivingEntity user, int senseRadius) {
        List<UUID> glowingEntityUUIDs = new ArrayList<>();
        Level world = user.level();

        // The search area is the user's bounding box grown by the radius on every side, so the
        // reach is a box, not a sphere; the user is excluded.
        for (Entity entity : world.getEntities(user, user.getBoundingBox().inflate(senseRadius), e -> e instanceof LivingEntity && e != user)) {
            glowingEntityUUIDs.add(entity.getUUID());
        }

        return glowingEntityUUIDs;
    }
    
    public static List<UUID> shadowSense(LivingEntity user, int senseRadius) {
        List<UUID> glowingEntityUUIDs = new ArrayList<>();
        Level world = user.level();
        BlockPos userPos = BlockPos.containing(user.getX(), user.getY(), user.getZ());
        // Light is measured at the block holding the user, not at the targets.
        int lightLevel = world.getMaxLocalRawBrightness(userPos);

        // At level 4 or darker, every living entity in range is sensed; brighter light gives an
        // empty result.
        boolean inShadow = lightLevel <= 4;
        // The set removes duplicates, so the returned list does not keep the entity order.
        Set<UUID> currentlyGlowing = new HashSet<>();

        for (Entity entity : world.getEntities(user, user.getBoundingBox().inflate(senseRadius), e -> e instanceof LivingEntity && e != user)) {
            if (inShadow) {
                UUID uuid = entity.getUUID();
                currentlyGlowing.add(uuid);
            }
        }

        glowingEntityUUIDs.addAll(currentlyGlowing);
        return glowingEntityUUIDs;
    }

    public static void addSense(LivingEntity user, String sense, int senseRadius) {
        CompoundTag scratch = user.getData(PlayerDataAttachments.SCRATCH).getTag();
        // Stored as a float, though it is read back with getInt.
        scratch.putFloat(sense, senseRadius);
    }

    public static void removeSense(LivingEntity user, String sense) {
        CompoundTag scratch = user.getData(PlayerDataAttachments.SCRATCH).getTag();
        scratch.remove(sense);
    }

    public static int getSenseRadius(LivingEntity user, String sense) {
        CompoundTag scratch = user.getData(PlayerDataAttachments.SCRATCH).getTag();
        // getInt returns any numeric tag as an int, e.g. 6.0f as 6, and 0 when the key is absent.
        return scratch.getInt(sense);
    }

    public static void setGlowingEntities(List<UUID> uuids) {
        glowingEntities.clear();
        glowingEntities.addAll(uuids);
    }

    public static boolean isEntityGlowing(Entity entity) {
        return glowingEntities.contains(entity.getUUID());
    }
    
}
