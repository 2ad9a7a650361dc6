package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft's CollisionContext: who a block shape is asked for. */
public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }
}
