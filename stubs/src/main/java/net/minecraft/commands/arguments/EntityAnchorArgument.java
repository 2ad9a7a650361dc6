package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's EntityAnchorArgument: only its Anchor (feet or eyes of an entity). */
public class EntityAnchorArgument {
    public enum Anchor {
        FEET("feet"),
        EYES("eyes");

        private final String name;

        Anchor(String name) {
            this.name = name;
        }

        public Vec3 apply(Entity entity) {
            Vec3 pos = entity.position();
            return this == EYES ? new Vec3(pos.x, pos.y + entity.getEyeHeight(), pos.z) : pos;
        }

        public static Anchor getByName(String name) {
            for (Anchor anchor : values()) {
                if (anchor.name.equals(name)) return anchor;
            }
            return null;
        }
    }
}
