/*
 * Server-side innate ability that makes dropped soul shards near the player glow. Each tick call
 * finds item entities in a box around the player and sets the glow flag on the ones whose stack is
 * a soul shard.
 */
package net.tallanor.dots.aspects.innate.rune;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class EyeOfTheSpellInnate extends InnateAbilityDefinition {

    /**
     * This many blocks are added on every side of the player's hitbox, so the search area is a
     * box, not a sphere.
     */
    private static final double SHARD_RADIUS = 10.0D;

    public EyeOfTheSpellInnate() {
        super("eye_of_the_spell", "[Eye of the Spell]");
    }

    @Override
    public String getDescription() {
        return "The world is a lattice of runes waiting to be rewritten - soul shards on the ground shimmer for you, and the truth behind every enchantment's name becomes plain to see.";
    }

    @Override
    public void tick(Player player) {
        // Returns on the client so the entity search and the glow flag only run on the server's
        // world.
        if (player.level().isClientSide) return;

        AABB range = player.getBoundingBox().inflate(SHARD_RADIUS);
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class, range)) {
            if (item.getItem().is(DawnItemRegistry.SOUL_SHARD.get())) {
                // Nearby soul shards on the ground start glowing.
                item.setGlowingTag(true);
            }
        }
    }
}
