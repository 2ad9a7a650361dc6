/*
 * Trades a fixed essence cost of 60 for one heavy hit of 60 × 1.5 = 90 damage. On a BowItem the 90
 * is banked against the user's UUID through AmmoMemoryHelper for a later shot, and no target is
 * needed. On any other item it is dealt at once as soul damage to the nearest living entity within
 * 4 blocks. Everything runs on the server only, and server players get a message for each outcome.
 */
package net.tallanor.dots.enchantments.active;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.AmmoMemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Death Dealer. Consumes soul essence in exchange for heavy damage.
 * Can be attached to either a Weapon or a Bow. In the bow form, it banks
 * the damage for the next fired arrow.
 * <p>
 * In the Weapon form, it deals soul damage directly to the nearest living
 * being within reach.
 *
 * **/

public class DeathDealerEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Death Dealer]";
    private static final String ID = "death_dealer";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /**
     * Fixed, so the hit always deals ESSENCE_COST × DAMAGE_PER_ESSENCE, which is 90.
     */
    private static final float ESSENCE_COST = 60f;
    /**
     * Grow distance for the search box on every side of the user's box.
     */
    private static final double REACH = 4.0;
    private static final float DAMAGE_PER_ESSENCE = 1.5f;

    @Override public String getID() { return ID; }

    @Override public String getName() { return NAME; }

    @Override public String getDescription() {
        return "Able to consume a large amount of essence to deliver an obliterating strike - empowers the next shot instead, when wielded from a bow.";
    }

    @Override public EnchantmentType getType() { return TYPE; }

    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON, MemoryType.BOW);
    }

    @Override public float getSoulEssenceCost() { return ESSENCE_COST; }

    /**
     * 100 ticks, five seconds.
     */
    @Override public int getCooldownTicks() { return 100; }

    /**
     * Always true; a missing target is reported inside activate.
     */
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Client-side calls end here, so damage and banking happen only on the server.
        if (!(user.level() instanceof ServerLevel serverLevel)) return;

        // BOW: bank the next shot's damage.
        if (stack.getItem() instanceof BowItem) {
            // The bonus is keyed by UUID, not by the bow stack, and instanceof also matches
            // subclasses of BowItem.
            AmmoMemoryHelper.bankDamageBonus(user.getUUID(),
                    ESSENCE_COST * DAMAGE_PER_ESSENCE);
            if (user instanceof ServerPlayer player) {
                player.displayClientMessage(
                        Component.literal(
                                "Your next shot carries an obliterating weight.")
                                .withStyle(ChatFormatting.DARK_RED), true);
            }
            return;
        }

        // WEAPON: strike the nearest living being within reach.
        AABB range = user.getBoundingBox().inflate(REACH);
        // Because the search area is a box, its corners reach farther than 4 blocks; the nearest
        // entity is picked by squared distance between positions, and dead entities and the user
        // are skipped.
        LivingEntity target = user.level()
                .getEntitiesOfClass(LivingEntity.class, range,
                        e -> e != user && e.isAlive())
                .stream()
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(user)))
                .orElse(null);

        // An empty area ends the activation after a message.
        if (target == null) {
            if (user instanceof ServerPlayer player) {
                player.displayClientMessage(
                        Component.literal("There is nothing within reach to deal death to.")
                                .withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }

        // The soul damage source is built from the level and the user.
        target.hurt(DamageTypeRegistry.soul(serverLevel, user),
                ESSENCE_COST * DAMAGE_PER_ESSENCE);
        // 30 soul particles, placed around the target one block above its feet.
        serverLevel.sendParticles(ParticleTypes.SOUL,
                target.getX(), target.getY() + 1.0, target.getZ(),
                30, 0.4, 0.5, 0.4, 0.05);

        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.literal("You deal "
                                    + target.getName().getString()
                                    + " an obliterating strike.")
                            .withStyle(ChatFormatting.DARK_RED), true);
        }
    }
}
