package net.tallanor.dots.skills.content.light;

import java.util.function.Consumer;

import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * "Longing". A passive Light aspect ability that gives its wielder an innate
 * resistance to Corruption.
 *
 * <p>This is a constant passive bonus, not a proc: it adds corruption resistance
 * to the player on every tick.</p>
 */
public final class LongingAbility {
    private LongingAbility() {
    }

    public static void register(Consumer<SkillNode> register) {
        // A passive mode with zero cost, cooldown and mastery gain. Its effect comes from tick,
        // not activate.
        SkillMode longing = SkillMode.builder("longing", "longing", new LongingBehavior())
                .cost(0)
                .cooldown(0)
                .masteryGain(0)
                .passive()
                .build();

        register.accept(SkillNode.builder("longing", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("longing"))
                .layout(380, 90)
                .mode(longing)
                .build());
    }

    /**
     * For example, "longing" becomes dots:textures/gui/skills/longing.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Grants corruption resistance to players each tick on the server. */
    private static final class LongingBehavior implements SkillBehavior {
        @Override
        public void tick(LivingEntity user) {
            // The bonus is applied on the server only.
            if (user.level().isClientSide) {
                return;
            }

            // Only players gain the resistance; any other user of this mode gets nothing.
            if (user instanceof Player player) {
                // Because this runs every server tick, the resistance is re-applied each tick for
                // as long as the passive is active.
                BonusHelper.addResistance(player, "corruption_resistance", 1.0f);
            }
        }
    }
}
