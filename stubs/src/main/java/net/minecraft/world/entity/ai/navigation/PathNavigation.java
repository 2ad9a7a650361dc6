package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's PathNavigation: remembers where its mob was told to go; there is no pathfinding, so nothing moves it. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    private Vec3 targetPos;
    protected double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always true; Minecraft's gives false when no path is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    /**
     * Empty, so isDone stays false until stop is called.
     */
    public void tick() {
    }

    public boolean isDone() {
        return targetPos == null;
    }

    public void stop() {
        targetPos = null;
    }
}
