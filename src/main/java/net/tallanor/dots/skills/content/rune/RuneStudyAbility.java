/*
 * Builds the rune_study skill node and passes it to the caller's registrar. The node has one
 * zero-cost mode, and its behavior works only on the server side.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.network.packets.S2C.S2COpenStudyScreenPacket;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Ability for the {@code rune_study} aspect.
 *
 * <p>Its single mode opens the study screen on the client and plays a page-turn sound.
 */
public final class RuneStudyAbility {

    private RuneStudyAbility() {}

    /**
     * Each call hands the registrar exactly one node, built from the single mode created here.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode open = SkillMode.builder("rune_study.study", "rune_study", new OpenStudyBehavior())
                .cost(0f)
                .cooldown(60)
                .masteryGain(1f)
                .build();

        registrar.accept(SkillNode.builder("rune_study", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("rune_study"))
                .layout(100, 90)
                .mode(open)
                .build());
    }

    /**
     * Turns an id into a texture location in the dots namespace; for example, rune_study becomes
     * dots:textures/gui/skills/rune_study.png.
     */
    private static net.minecraft.resources.ResourceLocation icon(String id) {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "dots", "textures/gui/skills/" + id + ".png");
    }

    private static final class OpenStudyBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Only server players are sent the packet. Other living entities skip it but can still
            // trigger the sound below.
            if (user instanceof net.minecraft.server.level.ServerPlayer sp) {
                net.tallanor.dots.network.DawnNetwork.sendToPlayer(
                        new S2COpenStudyScreenPacket(), sp);
            }
            if (user.level() instanceof ServerLevel level) {
                // Passing null as the player excludes nobody, so the caster also hears the page
                // turn.
                level.playSound(null, user.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
            }
        }
    }
}
