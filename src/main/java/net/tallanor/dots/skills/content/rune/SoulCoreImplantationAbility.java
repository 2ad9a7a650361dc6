/*
 * Registers a single-mode skill that spends a soul shard held in the off hand to strengthen the
 * item in the main hand. canActivate requires a player, a non-empty main hand, a SoulShardItem in
 * the off hand and fewer than seven earlier implants on the main-hand stack. activate reads both
 * hands again and derives a bonus from the shard's rank weight and the next implant index. It
 * stores the new count and rank as data components, adds the bonus to two item bonus keys and
 * consumes one shard. On the server it also plays a chime with enchant and soul particles.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.SoulCoreBonusHelper;
import net.tallanor.dots.items.SoulShardItem;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class SoulCoreImplantationAbility {

    private SoulCoreImplantationAbility() {
    }

    public static void register(Consumer<SkillNode> register) {
        // Costs 50, with a 100-tick cooldown and 1 mastery per use.
        SkillMode implant = SkillMode.builder("soul_core_implantation.implant",
                "soul_core_implantation",
                new ImplantBehavior()).cost(50f).cooldown(100).masteryGain(1f).build();

        SkillNode node = SkillNode.builder("soul_core_implantation", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_core_implantation"))
                .layout(40, 90)
                .mode(implant)
                .build();
        register.accept(node);
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    // mode 1 – implant
    private static final class ImplantBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            if (!(user instanceof Player player)) return false;
            ItemStack mainHand = player.getMainHandItem();
            ItemStack offHand  = player.getOffhandItem();
            // A stack without the component counts as 0 implants; counts 0 through 6 pass, so this
            // check allows at most seven implants.
            int implantedCount = mainHand.getOrDefault(DawnDataComponents.IMPLANTED_COUNT.get(), 0);
            return !mainHand.isEmpty()
                    && offHand.getItem() instanceof SoulShardItem
                    && implantedCount < 7;
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user instanceof Player player)) return;
            ItemStack mainHand = player.getMainHandItem();
            ItemStack offHand  = player.getOffhandItem();
            // Both hands are checked again because their contents may have changed since
            // canActivate ran.
            if (mainHand.isEmpty() || !(offHand.getItem() instanceof SoulShardItem shard)) return;

            String shardRank         = shard.getRank(offHand);
            int    implantedCount    = mainHand.getOrDefault(DawnDataComponents.IMPLANTED_COUNT.get(), 0);
            // This is the one-based index of the implant being added: a stack with 2 implants gets
            // index 3, which is also stored as its new count.
            int    nextImplantIndex  = implantedCount + 1;

            // The bonus depends on both the shard rank and the index, so the same shard can give
            // different bonuses on different implants.
            float bonus=SoulCoreBonusHelper.computeBonus(SoulCoreBonusHelper.rankWeight(shardRank), nextImplantIndex);

            mainHand.set(DawnDataComponents.IMPLANTED_COUNT.get(), nextImplantIndex);
            // Only the latest shard's rank is kept, and any earlier rank is overwritten.
            mainHand.set(DawnDataComponents.IMPLANTED_RANK.get(),  shardRank);
            // The same bonus value is added to both the general and the durability keys.
            BonusHelper.addItemBonus(mainHand, "general_bonus",    bonus);
            BonusHelper.addItemBonus(mainHand, "durability_bonus", bonus);

            // One shard is consumed per implant, so a stack of one leaves the off hand empty.
            offHand.shrink(1);

            if (player.level() instanceof ServerLevel level) {
                // Effects are placed at 60% of eye height above the player's feet.
                Vec3 handPos = player.position().add(0, player.getEyeHeight() * 0.6, 0);
                level.playSound(null, player.blockPosition(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1f, 1f);
                // 20 enchant particles and 10 soul particles are sent in a tight cluster around
                // that point.
                level.sendParticles(ParticleTypes.ENCHANT,
                        handPos.x, handPos.y, handPos.z, 20, 0.2, 0.2, 0.2, 0.05);
                level.sendParticles(ParticleTypes.SOUL,
                        handPos.x, handPos.y, handPos.z, 10, 0.15, 0.15, 0.15, 0.02);
            }
        }
    }
}
