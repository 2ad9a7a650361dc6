/*
 * Registers a technique node whose one mode rolls one of three outcomes with equal chance: a
 * damage bonus, a resistance, or a vulnerability. Each outcome has strength 0.3 and is keyed by a
 * randomly picked entry from BonusRegistry. The chosen key and its kind are stored in the user's
 * AttributeComponent attachment. tick reads that stored pair back and reapplies the same effect
 * through BonusHelper on every call, so the attachment is the only state linking activate and
 * tick. The sound and particles are limited to the server, but the roll itself runs on any side.
 */
package net.tallanor.dots.skills.content.attributes;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.BonusRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public final class RollTheDiceContent {

    private RollTheDiceContent() {
    }

    /**
     * Builds the mode with cost 50, cooldown 12000 and mastery gain 1, places the technique node
     * at (260, 200), and passes it to the registrar.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode roll = SkillMode.builder(
                        "roll_the_dice",
                        "roll_the_dice",
                        new RollBehavior()
                )
                .cost(50)
                .cooldown(12000)
                .masteryGain(1f)
                .build();

        SkillNode node = SkillNode.builder("roll_the_dice", SkillNodeType.TECHNIQUE)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/roll_the_dice.png"))
                .layout(260, 200)
                .mode(roll)
                .build();

        registrar.accept(node);
    }

    private static final class RollBehavior implements SkillBehavior {
        /**
         * One Random per behavior instance, shared by the outcome roll and every entry pick.
         */
        private final Random random = new Random();

        @Override
        public void activate(LivingEntity user) {
            // Only the sound and particles are gated on the server level. The roll below runs
            // whatever the side.
            if (user.level() instanceof ServerLevel level) {
                level.playSound(null, user.blockPosition(), SoundEvents.EVOKER_PREPARE_WOLOLO, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.sendParticles(ParticleTypes.WITCH, user.getX(), user.getY() + 1.0, user.getZ(), 20, 0.4, 0.5, 0.4, 0.02);
            }

            // nextInt(3) returns 0 to 2, and adding 1 maps it to 1 to 3, so each case has a
            // one-in-three chance. For example, a draw of 2 becomes 3 and applies a vulnerability.
            int roll = random.nextInt(3) + 1;
            switch (roll) {
                case 1 -> applyRandomBonus(user);
                case 2 -> applyRandomResistance(user);
                case 3 -> applyRandomVulnerability(user);
            }
        }

        /**
         * Applies nothing until a roll has stored both a non-empty key and a non-empty type. The
         * type strings here must match exactly the ones the apply methods write, and any other
         * value matches no case and is ignored.
         */
        @Override
        public void tick(LivingEntity user) {
            // Re-apply the stored dice result each tick
            AttributeComponent attr = user.getData(PlayerDataAttachments.ATTRIBUTE.get());
            String key = attr.getDiceKey();
            String type = attr.getDiceKeyType();

            if (key != null && !key.isEmpty() && type != null && !type.isEmpty()) {
                switch (type) {
                    case "Bonus" -> BonusHelper.addPlayerDamageBonus(user, key, 0.3f);
                    case "Resistance" -> BonusHelper.addResistance(user, key, 0.3f);
                    case "Vulnerability" -> BonusHelper.addVulnerability(user, key, 0.3f);
                }
            }
        }

        /**
         * If the registry has no bonuses, nothing is applied or stored, so this activation has no
         * effect and any earlier stored dice result stays in place.
         */
        private void applyRandomBonus(LivingEntity user) {
            List<BonusRegistry.BonusEffect> bonuses = BonusRegistry.getAllBonuses();
            if (!bonuses.isEmpty()) {
                // Picks a uniformly random index into the bonus list, then applies the bonus right
                // away as well as recording it for tick.
                BonusRegistry.BonusEffect chosen = bonuses.get(random.nextInt(bonuses.size()));
                BonusHelper.addPlayerDamageBonus(user, chosen.key, 0.3f);
                AttributeComponent attr = user.getData(PlayerDataAttachments.ATTRIBUTE.get());
                attr.setDiceKey(chosen.key);
                attr.setDiceKeyType("Bonus");
            }
        }

        private void applyRandomResistance(LivingEntity user) {
            Map<String, List<ResourceKey<DamageType>>> resistances = BonusRegistry.getAllResistances();
            if (!resistances.isEmpty()) {
                // Picks a random key by skipping nextInt(size) keys in the key set's iteration
                // order. For example, with four keys a draw of 2 skips two and takes the third.
                // orElse(null) covers an empty stream, and the null check below turns that case
                // into a no-op.
                String chosenKey = resistances.keySet().stream()
                        .skip(random.nextInt(resistances.size()))
                        .findFirst()
                        .orElse(null);
                if (chosenKey != null) {
                    BonusHelper.addResistance(user, chosenKey, 0.3f);
                    AttributeComponent attr = user.getData(PlayerDataAttachments.ATTRIBUTE.get());
                    attr.setDiceKey(chosenKey);
                    attr.setDiceKeyType("Resistance");
                }
            }
        }

        /**
         * Works the same way as applyRandomResistance, but draws from the vulnerability map and
         * stores the type "Vulnerability" so tick reapplies the same vulnerability.
         */
        private void applyRandomVulnerability(LivingEntity user) {
            Map<String, List<ResourceKey<DamageType>>> vulnerabilities = BonusRegistry.getAllVulnerabilities();
            if (!vulnerabilities.isEmpty()) {
                String chosenKey = vulnerabilities.keySet().stream()
                        .skip(random.nextInt(vulnerabilities.size()))
                        .findFirst()
                        .orElse(null);
                if (chosenKey != null) {
                    BonusHelper.addVulnerability(user, chosenKey, 0.3f);
                    AttributeComponent attr = user.getData(PlayerDataAttachments.ATTRIBUTE.get());
                    attr.setDiceKey(chosenKey);
                    attr.setDiceKeyType("Vulnerability");
                }
            }
        }
    }
}
