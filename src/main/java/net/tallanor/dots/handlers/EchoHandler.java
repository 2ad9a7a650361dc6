/*
 * Manages a player's Echo mobs. Capturing a live mob or registering an entity type adds an
 * EchoTemplate to the player's SOUL_CORE roster; summoning spawns a fresh mob from a template, and
 * dismissing removes it while saving its health. Binding gives a mob the owner's UUID, FOLLOW
 * state, persistence, a place on a per-owner scoreboard team and a set of injected goals, all
 * recorded so unbindEcho can undo exactly those. The roster maps template ids to the UUID of the
 * live summoned instance, and each roster change ends with the whole roster being sent to the
 * owner's client. Lifecycle hooks prune instances at login, clear the summon and zero health when
 * a bound Echo dies, and regenerate the health of unsummoned templates.
 */
package net.tallanor.dots.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.Config;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.entities.echo.IEchoEntity;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/** Stateless operations for the Echo system. */
public class EchoHandler {

    /**
     * Joined with the first 10 characters of the owner's dash-free UUID to give each owner one
     * team name.
     */
    private static final String TEAM_PREFIX = "dots_echo_";

    /**
     * Each operation reports its outcome as one of these values instead of throwing, and every
     * non-SUCCESS value is returned before any roster or entity state is changed.
     */
    public enum TameResult { SUCCESS, NOT_TAMEABLE, ALREADY_ECHO, BLACKLISTED }
    public enum ReleaseResult { SUCCESS, NOT_AN_ECHO, NOT_YOUR_ECHO }
    public enum CommandResult { SUCCESS, NOT_YOUR_ECHO, FRIENDLY_TARGET }
    public enum SummonResult { SUCCESS, UNKNOWN_TEMPLATE, ALREADY_SUMMONED, NOT_FULL_HEALTH, SPAWN_FAILED }
    public enum DismissResult { SUCCESS, NOT_SUMMONED }

    // ── Capture ──────────────────────────────────────────────────────────────

    public static TameResult tameEcho(ServerPlayer owner, Mob target) {
        if (!(target instanceof IEchoEntity echo)) return TameResult.NOT_TAMEABLE;
        if (echo.isEcho()) return TameResult.ALREADY_ECHO;
        // The blacklist is matched against the registry id string, in the form "namespace:path"
        // such as "minecraft:zombie".
        String id = EntityType.getKey(target.getType()).toString();
        if (Config.echoBlacklist.contains(id)) return TameResult.BLACKLISTED;

        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);

        // Binding happens before the template exists, so the mob is already owned and on the team
        // when the roster records it.
        bindEcho(owner, target, echo);

        // The template gets its own random id, separate from the mob's UUID, and stores the mob's
        // health at capture time, so a wounded capture starts below full.
        EchoTemplate template = new EchoTemplate(
                UUID.randomUUID(), target.getType(), target.getHealth(), target.getMaxHealth());
        roster.addTemplate(template);
        // Linking the template to the captured mob marks it as already summoned, so summonEcho
        // refuses a second copy while this mob lives.
        roster.setSummoned(template.id(), target.getUUID());

        syncRoster(owner);
        return TameResult.SUCCESS;
    }

    // ── Summon / Dismiss (works on templates without a physical capture) ─────

    public static TameResult registerTemplate(ServerPlayer owner, net.minecraft.world.entity.EntityType<?> type) {
        // Only the blacklist is checked here. No mob exists yet, so whether the type can actually
        // become an Echo is only tested later, in summonEcho.
        String id = EntityType.getKey(type).toString();
        if (Config.echoBlacklist.contains(id)) return TameResult.BLACKLISTED;
        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        float max = defaultMaxHealth(type);
        // Current and max health start equal, so the new template begins at full health.
        roster.addTemplate(new EchoTemplate(UUID.randomUUID(), type, max, max));
        syncRoster(owner);
        return TameResult.SUCCESS;
    }

    private static float defaultMaxHealth(net.minecraft.world.entity.EntityType<?> type) {
        // Types with no default attribute supplier fall back to 20 HP. For other types, the
        // unchecked cast relies on hasSupplier having accepted the type, and the base MAX_HEALTH
        // value is read.
        if (!net.minecraft.world.entity.ai.attributes.DefaultAttributes.hasSupplier(type)) return 20f;
        return (float) net.minecraft.world.entity.ai.attributes.DefaultAttributes
                .getSupplier((net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>) type).getBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
    }

    public static SummonResult summonEcho(ServerPlayer owner, UUID templateId) {
        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        EchoTemplate template = roster.getTemplate(templateId).orElse(null);
        // Checks run in order: unknown template, then already summoned, then not yet recovered.
        // Only after all three is an entity created.
        if (template == null) return SummonResult.UNKNOWN_TEMPLATE;
        if (roster.isSummoned(templateId)) return SummonResult.ALREADY_SUMMONED;
        if (!template.isReadyToSummon()) {
            // The health values are truncated to int, so 12.7 of 20 shows as "12/20 HP". The true
            // flag sends it to the action bar instead of chat.
            owner.displayClientMessage(
                    net.minecraft.network.chat.Component.literal(
                            "This Echo hasn't recovered yet ("
                                    + (int) template.getCurrentHealth() + "/" + (int) template.getMaxHealth() + " HP)."),
                    true);
            return SummonResult.NOT_FULL_HEALTH;
        }

        ServerLevel level = owner.serverLevel();
        net.minecraft.world.entity.Entity entity = template.entityType().create(level);
        // create can return null. The instanceof tests also reject null, so that case ends as
        // SPAWN_FAILED.
        if (!(entity instanceof Mob mob) || !(entity instanceof IEchoEntity echo)) return SummonResult.SPAWN_FAILED;

        // Spawns 2 blocks along the full look vector, pitch included, facing the owner's yaw with
        // zero pitch.
        net.minecraft.world.phys.Vec3 pos = owner.position().add(owner.getLookAngle().scale(2.0));
        mob.moveTo(pos.x, pos.y, pos.z, owner.getYRot(), 0f);
        // The mob is added to the level before binding, so a failed add leaves nothing bound and
        // the roster unchanged.
        if (!level.addFreshEntity(mob)) return SummonResult.SPAWN_FAILED;

        bindEcho(owner, mob, echo);
        roster.setSummoned(templateId, mob.getUUID());
        syncRoster(owner);
        return SummonResult.SUCCESS;
    }

    /**
     * The owner's own level is searched first. The loop then tries every server level but stops as
     * soon as the entity is found.
     */
    public static DismissResult dismissEcho(ServerPlayer owner, UUID templateId) {
        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        UUID instanceUuid = roster.getSummonedInstance(templateId).orElse(null);
        if (instanceUuid == null) return DismissResult.NOT_SUMMONED;

        net.minecraft.world.entity.Entity e = owner.serverLevel().getEntity(instanceUuid);
        for (ServerLevel lvl : owner.serverLevel().getServer().getAllLevels()) {
            if (e != null) break;
            e = lvl.getEntity(instanceUuid);
        }
        if (e instanceof Mob mob && mob instanceof IEchoEntity echo) {
            // Saving the mob's current health into the template lets regeneration continue from
            // where the summon left off.
            roster.getTemplate(templateId).ifPresent(t -> t.setCurrentHealth(mob.getHealth()));
            unbindEcho(owner, mob, echo);
            // discard removes the mob without killing it.
            mob.discard();
        }
        // The summon link is cleared and SUCCESS returned even when the instance could not be
        // found in any level.
        roster.clearSummoned(templateId);
        syncRoster(owner);
        return DismissResult.SUCCESS;
    }

    // ── Release (deletes the template entirely) ──────────────────────────────

    public static ReleaseResult releaseEcho(ServerPlayer owner, Mob echo) {
        // Both checks must pass: the mob must currently be an Echo, and the caller must be its
        // recorded owner.
        if (!(echo instanceof IEchoEntity echoData) || !echoData.isEcho())
            return ReleaseResult.NOT_AN_ECHO;
        if (!owner.getUUID().equals(echoData.getEchoOwner()))
            return ReleaseResult.NOT_YOUR_ECHO;

        // Unbinding runs before the roster lookup, and the mob itself stays in the world with no
        // owner.
        unbindEcho(owner, echo, echoData);

        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        // Reverse lookup over the summoned map: the template whose live instance is this mob is
        // deleted. If the mob is not in the map, no template is removed, but the mob is still
        // unbound.
        roster.getSummonedInstances().entrySet().stream()
                .filter(e -> e.getValue().equals(echo.getUUID()))
                .map(Map.Entry::getKey)
                .findFirst()
                .ifPresent(roster::removeTemplate);

        syncRoster(owner);
        return ReleaseResult.SUCCESS;
    }

    // ── Commands ─────────────────────────────────────────────────────────────

    /**
     * @param targetEntity the entity to attack (only used when state == ATTACK)
     */
    public static CommandResult commandEcho(ServerPlayer owner, Mob echo,
                                            IEchoEntity.EchoState state, LivingEntity targetEntity) {
        // A mob that is not an IEchoEntity, or whose owner is not the caller, gets NOT_YOUR_ECHO.
        if (!(echo instanceof IEchoEntity echoData) || !owner.getUUID().equals(echoData.getEchoOwner()))
            return CommandResult.NOT_YOUR_ECHO;
        if (state == IEchoEntity.EchoState.ATTACK) {
            // A null target is reported as FRIENDLY_TARGET too. Non-ATTACK states change only the
            // state and leave any current target in place.
            if (targetEntity == null || isFriendly(echo, targetEntity))
                return CommandResult.FRIENDLY_TARGET;
            echoData.setEchoState(IEchoEntity.EchoState.ATTACK);
            echo.setTarget(targetEntity);
        } else {
            echoData.setEchoState(state);
        }
        return CommandResult.SUCCESS;
    }

    /**
     * An ownerless Echo is never friendly to anything. The owner is matched by UUID because this
     * class adds only Echoes to the owner's team, so isAlliedTo covers the owner's other Echoes
     * through that shared team.
     */
    public static boolean isFriendly(Mob echo, Entity entity) {
        if (!(echo instanceof IEchoEntity echoData)) return false;
        if (echoData.getEchoOwner() == null) return false;
        if (entity.getUUID().equals(echoData.getEchoOwner())) return true;
        return echo.isAlliedTo(entity);
    }

    // ── Queries ──────────────────────────────────────────────────────────────

    public static List<Mob> listEchoes(ServerPlayer owner) {
        List<Mob> result = new ArrayList<>();
        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        ServerLevel level = owner.serverLevel();
        // Only the owner's current level is searched, so instances in other dimensions or in
        // unloaded chunks are left out of the list.
        for (UUID uuid : roster.getSummonedInstances().values()) {
            net.minecraft.world.entity.Entity e = level.getEntity(uuid);
            if (e instanceof Mob mob) result.add(mob);
        }
        return result;
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    private static void bindEcho(ServerPlayer owner, Mob target, IEchoEntity echo) {
        echo.setEchoOwner(owner.getUUID());
        echo.setEchoState(IEchoEntity.EchoState.FOLLOW);
        target.setPersistenceRequired();
        addToOwnerTeam(owner, target);

        // Every existing target goal is removed and replaced by the four Echo target goals at
        // priorities 1 to 4. The mob's other goals are kept, and the follow goal is added at
        // priority 3.
        target.targetSelector.removeAllGoals(g -> true);
        net.tallanor.dots.goals.EchoOwnerHurtByTargetGoal hurtByOwner = new net.tallanor.dots.goals.EchoOwnerHurtByTargetGoal(target);
        net.tallanor.dots.goals.EchoHurtByTargetGoal hurtBySelf = new net.tallanor.dots.goals.EchoHurtByTargetGoal(target);
        net.tallanor.dots.goals.EchoTeammateHurtByTargetGoal hurtByTeammate = new net.tallanor.dots.goals.EchoTeammateHurtByTargetGoal(target);
        net.tallanor.dots.goals.EchoOwnerHurtTargetGoal hurtTargetOwner = new net.tallanor.dots.goals.EchoOwnerHurtTargetGoal(target);
        target.targetSelector.addGoal(1, hurtByOwner);
        target.targetSelector.addGoal(2, hurtBySelf);
        target.targetSelector.addGoal(3, hurtByTeammate);
        target.targetSelector.addGoal(4, hurtTargetOwner);
        // Recording each injected goal on the mob is what lets unbindEcho remove exactly these
        // goals and no others.
        echo.getInjectedTargetGoals().add(hurtByOwner);
        echo.getInjectedTargetGoals().add(hurtBySelf);
        echo.getInjectedTargetGoals().add(hurtByTeammate);
        echo.getInjectedTargetGoals().add(hurtTargetOwner);

        net.tallanor.dots.goals.EchoFollowOwnerGoal followGoal =
                new net.tallanor.dots.goals.EchoFollowOwnerGoal(target);
        target.goalSelector.addGoal(3, followGoal);
        echo.getInjectedGoals().add(followGoal);
    }

    private static void unbindEcho(ServerPlayer owner, Mob echo, IEchoEntity echoData) {
        // Goals are removed from the selectors before the lists are cleared. Clearing first would
        // leave the goals running with no record of them.
        for (net.minecraft.world.entity.ai.goal.Goal goal : echoData.getInjectedGoals())
            echo.goalSelector.removeGoal(goal);
        for (net.minecraft.world.entity.ai.goal.Goal goal : echoData.getInjectedTargetGoals())
            echo.targetSelector.removeGoal(goal);
        echoData.getInjectedGoals().clear();
        echoData.getInjectedTargetGoals().clear();
        removeFromOwnerTeam(owner, echo);
        echoData.setEchoOwner(null);
        echoData.setEchoState(IEchoEntity.EchoState.FOLLOW);
        // Clearing the target stops a freed mob from continuing an attack it was commanded to
        // make.
        echo.setTarget(null);
    }

    private static void addToOwnerTeam(ServerPlayer owner, Mob echo) {
        Scoreboard scoreboard = owner.serverLevel().getScoreboard();
        String teamName = teamName(owner);
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        // The team is created on first use and shared by all of one owner's Echoes.
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
        }
        // The mob joins the team under its UUID string.
        scoreboard.addPlayerToTeam(echo.getStringUUID(), team);
    }

    private static void removeFromOwnerTeam(ServerPlayer owner, Mob echo) {
        Scoreboard scoreboard = owner.serverLevel().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(teamName(owner));
        if (team == null) return;
        scoreboard.removePlayerFromTeam(echo.getStringUUID(), team);
        // Once its last Echo leaves, the team is deleted so empty per-owner teams do not build up.
        if (team.getPlayers().isEmpty()) {
            scoreboard.removePlayerTeam(team);
        }
    }

    private static String teamName(ServerPlayer owner) {
        String uuid = owner.getStringUUID().replace("-", "");
        // Example: "123e4567-e89b-..." becomes "123e4567e8", giving "dots_echo_123e4567e8".
        // Math.min guards against strings shorter than 10 characters.
        return TEAM_PREFIX + uuid.substring(0, Math.min(10, uuid.length()));
    }

    private static void syncRoster(ServerPlayer owner) {
        // The full template list and summoned map are sent every time, not just the entries that
        // changed.
        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        DawnNetwork.sendToPlayer(new S2CSyncEchoRosterPacket(
                roster.getOwnedEchoTemplates(), roster.getSummonedInstances()), owner);
    }

    // ── Lifecycle hooks ──────────────────────────────────────────────────────

    /** Call on login: prune stale instance UUIDs and re-sync the roster. */
    public static void onPlayerLoggedIn(ServerPlayer player) {
        SoulCoreComponent roster = player.getData(PlayerDataAttachments.SOUL_CORE);
        ServerLevel level = player.serverLevel();
        // The predicate is true only for UUIDs that resolve to a Mob in the player's current
        // level.
        roster.pruneStaleInstances(uuid -> level.getEntity(uuid) instanceof Mob);
        syncRoster(player);
    }

    /** Cleans up if the dead mob was an Echo. */
    public static void onEchoDeath(Mob mob) {
        if (!(mob instanceof IEchoEntity echo) || !echo.isEcho()) return;
        // Runs only on the server side. An offline or missing owner returns early, leaving the
        // team and roster untouched.
        if (!(mob.level() instanceof ServerLevel level)) return;

        UUID ownerUuid = echo.getEchoOwner();
        if (ownerUuid == null) return;
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerUuid);
        if (owner == null) return;

        removeFromOwnerTeam(owner, mob);

        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        roster.getSummonedInstances().entrySet().stream()
                .filter(e -> e.getValue().equals(mob.getUUID()))
                .map(Map.Entry::getKey)
                .findFirst()
                .ifPresent(templateId -> {
                    roster.clearSummoned(templateId);
                    // Health is set to 0, so the template must fully regenerate before it can be
                    // summoned again.
                    roster.getTemplate(templateId).ifPresent(t -> t.setCurrentHealth(0));
                });
        syncRoster(owner);
    }

    /** Regenerates the HP of dismissed Echoes. */
    public static void onPlayerTickRegen(ServerPlayer owner) {
        SoulCoreComponent roster = owner.getData(PlayerDataAttachments.SOUL_CORE);
        boolean dirty = false;
        for (EchoTemplate t : roster.getOwnedEchoTemplates()) {
            // Templates that are out in the world or already at full health are skipped. The
            // roster is sent only if at least one template regenerated.
            if (roster.isSummoned(t.id())) continue;       // instance is summoned
            if (t.isReadyToSummon()) continue;             // already healed
            t.regen((float) Config.echoRegenPerSecond);
            dirty = true;
        }
        if (dirty) syncRoster(owner);
    }

    /** True if an Echo is about to target its owner or an ally. */
    public static boolean shouldCancelTargetChange(Mob mob, LivingEntity newTarget) {
        if (!(mob instanceof IEchoEntity echo) || !echo.isEcho()) return false;
        // A null target means the target is being cleared, which is never cancelled.
        return newTarget != null && isFriendly(mob, newTarget);
    }
}
