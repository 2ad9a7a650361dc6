/*
 * Registers one aspect-ability skill node with four modes, and each mode etches a single lasting
 * buff onto the user: extra max health, extra attack damage, a movement-speed multiplier, or
 * larger soul-essence capacity and regen. All four modes share the entity's scratch NBT
 * attachment. Each mode has its own boolean flag that stops it being repeated, and a common
 * counter caps the total at TATTOO_LIMIT. canActivate reads both values before activate runs.
 * activate returns early on client levels; otherwise it applies the buff, sets the flag, bumps the
 * counter and plays the chime and enchant particles.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class RunicTattoosAbility {

    private RunicTattoosAbility() {}

    /** Maximum number of tattoos an entity can have etched. */
    private static final int    TATTOO_LIMIT = 2;

    // SCRATCH NBT TAGS
    private static final String COUNT_TAG     = "dots:tattoo_count";
    /**
     * There is one flag per mode, and getBoolean returns false for an absent key, so an entity
     * with no scratch entry can etch any mode.
     */
    private static final String VIGOR_TAG     = "dots:tattoo_vigor";
    private static final String STRENGTH_TAG  = "dots:tattoo_strength";
    private static final String SWIFTNESS_TAG = "dots:tattoo_swiftness";
    private static final String SOUL_TAG      = "dots:tattoo_soul";

    // STACK CHECK / BUMP
    private static boolean canEtchNew(LivingEntity user) {
        // A missing count reads as 0, so with a limit of 2 the counts 0 and 1 pass and the third
        // etch is refused, whatever mode it is.
        return user.getData(PlayerDataAttachments.SCRATCH.get()).getTag()
                .getInt(COUNT_TAG) < TATTOO_LIMIT;
    }

    private static void recordEtched(LivingEntity user) {
        // The tag is changed in place, so the increment stays in the scratch attachment without
        // being written back; it is called once per successful activate.
        CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
        tag.putInt(COUNT_TAG, tag.getInt(COUNT_TAG) + 1);
    }

    // SHARED EFFECT HELPER
    private static void playEtchEffect(LivingEntity user, ServerLevel level) {
        // Particles spawn at mid-body height, while the sound is placed at the block position; a
        // null player in playSound means all nearby clients hear it.
        double x = user.getX(), y = user.getY() + user.getBbHeight() * 0.5, z = user.getZ();
        level.playSound(null, user.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1f, 1f);
        // 25 enchant particles spread 0.3, 0.5 and 0.3 blocks around the centre with speed 0.08.
        level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 25, 0.3, 0.5, 0.3, 0.08);
    }

    // REGISTRATION

    public static void register(Consumer<SkillNode> register) {
        // All four modes share the node id, a 200-tick cooldown and 1 mastery per use; vigor and
        // soul cost 40, while strength and swiftness cost 35.
        SkillMode vigor = SkillMode.builder("runic_tattoos.vigor", "runic_tattoos", new VigorBehavior())
                .cost(40f).cooldown(200).masteryGain(1f).build();

        SkillMode strength = SkillMode.builder("runic_tattoos.strength", "runic_tattoos", new StrengthBehavior())
                .cost(35f).cooldown(200).masteryGain(1f).build();

        SkillMode swiftness = SkillMode.builder("runic_tattoos.swiftness", "runic_tattoos", new SwiftnessBehavior())
                .cost(35f).cooldown(200).masteryGain(1f).build();

        SkillMode soul = SkillMode.builder("runic_tattoos.soul", "runic_tattoos", new SoulBehavior())
                .cost(40f).cooldown(200).masteryGain(1f).build();

        SkillNode node = SkillNode.builder("runic_tattoos", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("runic_tattoos"))
                .layout(300, 340)
                .mode(vigor)
                .mode(strength)
                .mode(swiftness)
                .mode(soul)
                .build();

        register.accept(node);
    }

    private static ResourceLocation icon(String name) {
        // Builds dots:textures/gui/skills/<name>.png, so for example runic_tattoos resolves to
        // dots:textures/gui/skills/runic_tattoos.png.
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    //mode 1 – vigor
    private static final class VigorBehavior implements SkillBehavior {

        /**
         * A fixed modifier id lets activate detect a bonus that is already applied instead of
         * stacking a second copy.
         */
        private static final ResourceLocation MOD_ID =
                ResourceLocation.fromNamespaceAndPath("dots", "runic_tattoos/vigor");
        private static final double BONUS = 4.0; // +2 hearts

        @Override
        public boolean canActivate(LivingEntity user) {
            CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            // Both conditions must hold: this mode is not yet etched, and the user has fewer than
            // TATTOO_LIMIT tattoos in total.
            return !tag.getBoolean(VIGOR_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            // On a client level nothing changes, so the flag and count are written only on the
            // server side.
            if (!(user.level() instanceof ServerLevel level)) return;

            AttributeInstance maxHealth = user.getAttribute(Attributes.MAX_HEALTH);
            // If the entity has no max-health attribute or already carries the modifier, the bonus
            // is skipped, but the flag and counter below are still set.
            if (maxHealth != null && maxHealth.getModifier(MOD_ID) == null) {
                // ADD_VALUE adds 4 to the attribute, so 20 max health becomes 24; a permanent
                // modifier is kept when the entity is saved.
                maxHealth.addPermanentModifier(
                        new AttributeModifier(MOD_ID, BONUS, AttributeModifier.Operation.ADD_VALUE));
            }

            user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putBoolean(VIGOR_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }

    //mode 2 – strength
    private static final class StrengthBehavior implements SkillBehavior {

        private static final ResourceLocation MOD_ID =
                ResourceLocation.fromNamespaceAndPath("dots", "runic_tattoos/strength");
        private static final double BONUS = 1.5; // +1.5 attack damage

        @Override
        public boolean canActivate(LivingEntity user) {
            CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            return !tag.getBoolean(STRENGTH_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            AttributeInstance attackDmg = user.getAttribute(Attributes.ATTACK_DAMAGE);
            // This uses the same guard as vigor, so the modifier is added at most once per id; for
            // example, attack damage 1 becomes 2.5.
            if (attackDmg != null && attackDmg.getModifier(MOD_ID) == null) {
                attackDmg.addPermanentModifier(
                        new AttributeModifier(MOD_ID, BONUS, AttributeModifier.Operation.ADD_VALUE));
            }

            user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putBoolean(STRENGTH_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }

    //mode 3 – swiftness
    private static final class SwiftnessBehavior implements SkillBehavior {

        private static final ResourceLocation MOD_ID =
                ResourceLocation.fromNamespaceAndPath("dots", "runic_tattoos/swiftness");
        /**
         * Applied with ADD_MULTIPLIED_TOTAL, so the final speed is multiplied by 1.08; for
         * example, 0.1 becomes 0.108.
         */
        private static final double BONUS = 0.08;

        @Override
        public boolean canActivate(LivingEntity user) {
            CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            return !tag.getBoolean(SWIFTNESS_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            AttributeInstance movement = user.getAttribute(Attributes.MOVEMENT_SPEED);
            if (movement != null && movement.getModifier(MOD_ID) == null) {
                movement.addPermanentModifier(
                        new AttributeModifier(MOD_ID, BONUS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }

            user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putBoolean(SWIFTNESS_TAG, true);
            recordEtched(user);
            playEtchEffect(user, level);
        }
    }

    //mode 4 – soul
    private static final class SoulBehavior implements SkillBehavior {

        /**
         * Both multipliers scale the player's current values rather than a base, so max essence
         * 100 becomes 102 and regen 2 becomes 3; SOUL_TAG limits this to one application.
         */
        private static final double MAX_ESSENCE_MULTIPLIER = 1.02; // +2 % max soul essence
        private static final double REGEN_MULTIPLIER       = 1.5;  // +50 % regen rate

        @Override
        public boolean canActivate(LivingEntity user) {
            CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            return !tag.getBoolean(SOUL_TAG) && canEtchNew(user);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            // A non-player entity passes canActivate but gets nothing here: no flag, no count and
            // no effect, so it can activate again later.
            if (user instanceof Player player) {
                SoulCoreComponent sc = player.getData(PlayerDataAttachments.SOUL_CORE.get());
                sc.setMaxSoulEssence(sc.getMaxSoulEssence() * MAX_ESSENCE_MULTIPLIER);
                sc.setSoulEssenceRegen(sc.getSoulEssenceRegen() * REGEN_MULTIPLIER);

                // The flag and count are written only after the soul-core values have changed.
                user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putBoolean(SOUL_TAG, true);
                recordEtched(user);
                playEtchEffect(user, level);
            }
        }
    }
}
