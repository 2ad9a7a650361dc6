/*
 * Walks an echo toward its owner player once it is more than 10 blocks away, lets it stop within 3
 * blocks, and teleports it onto the owner at 32 blocks or more. canUse looks the owner up by UUID
 * in the server level and caches the player in owner; start issues the first path, tick keeps the
 * echo looking at the owner and either teleports or re-paths, and stop clears the cache. The STAY
 * state blocks both starting and continuing.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;
import java.util.UUID;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class EchoFollowOwnerGoal extends Goal {
    /**
     * Distances are kept squared so they compare directly with distanceToSqr, e.g. 10 blocks
     * becomes 100; the gap between the start and stop values means an echo 5 blocks away (25) will
     * not start following but a running follow carries on until 3 blocks (9).
     */
    private static final double START_FOLLOW_DISTANCE_SQR = 10 * 10; // Start following at 10 blocks
    private static final double STOP_FOLLOW_DISTANCE_SQR = 3 * 3; // Stop following at 3 blocks
    private static final double TELEPORT_DISTANCE_SQR = 32 * 32; // Teleport at 32 blocks
    private static final double SPEED_MODIFIER = 1.0;

    private final Mob echo;
    private final IEchoEntity echoData;
    private Player owner;

    public EchoFollowOwnerGoal(Mob echo) {
        this.echo = echo;
        // The mob must also implement IEchoEntity, or this cast throws when the goal is built.
        this.echoData = (IEchoEntity) echo;
        // MOVE and LOOK make this goal exclusive with other running goals that claim either flag.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Never follow while staying
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        Player resolvedOwner = resolveOwner();
        if (resolvedOwner == null || resolvedOwner.isSpectator()) {
            return false;
        }

        // Don't follow if too close
        if (this.echo.distanceToSqr(resolvedOwner) <= START_FOLLOW_DISTANCE_SQR) {
            return false;
        }

        // The owner is cached only when the goal is about to start; start, tick and
        // canContinueToUse all read this field instead of looking the player up again.
        this.owner = resolvedOwner;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Never follow while staying
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        if (this.owner == null || !this.owner.isAlive()) {
            return false;
        }

        // The goal ends once the current path is finished or no path exists, even if the owner is
        // still more than 3 blocks away.
        if (this.echo.getNavigation().isDone()) {
            return false;
        }

        return this.echo.distanceToSqr(this.owner) > STOP_FOLLOW_DISTANCE_SQR;
    }

    @Override
    public void start() {
        this.echo.getNavigation().moveTo(this.owner, SPEED_MODIFIER);
    }

    @Override
    public void stop() {
        // Clearing the cache makes tick a no-op and forces the next canUse to look the owner up
        // again.
        this.owner = null;
        this.echo.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.owner == null) {
            return;
        }

        this.echo.getLookControl().setLookAt(this.owner, 10.0F, this.echo.getMaxHeadXRot());

        // Distance is checked before path-finding, e.g. at 33 blocks (1089 ≥ 1024) the echo is
        // teleported instead of walking.
        if (this.echo.distanceToSqr(this.owner) >= TELEPORT_DISTANCE_SQR) {
            this.teleportToOwner();
        } else if (this.echo.getNavigation().isDone()) {
            this.echo.getNavigation().moveTo(this.owner, SPEED_MODIFIER);
        }
    }

    private void teleportToOwner() {
        if (!(this.echo.level() instanceof ServerLevel) || this.owner == null) {
            return;
        }

        // The echo lands on the owner's exact coordinates.
        this.echo.teleportTo(this.owner.getX(), this.owner.getY(), this.owner.getZ());
    }

    private Player resolveOwner() {
        UUID ownerUUID = echoData.getEchoOwner();
        if (ownerUUID == null) {
            return null;
        }

        if (this.echo.level() instanceof ServerLevel serverLevel) {
            // Returns null when the owner is not in this level, which keeps canUse from starting.
            return serverLevel.getPlayerByUUID(ownerUUID);
        }

        return null;
    }
}
