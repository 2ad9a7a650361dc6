/*
 * Describes one usable mode of a skill (cost, cooldown, mastery gain, selector, unlock
 * requirements) and drives its activation. It gates on the behavior, soul essence and cooldown,
 * then delegates to a SkillBehavior. Soul essence lives in the user's SOUL_CORE attachment, while
 * cooldowns and mastery live in the LOADOUT attachment keyed by this mode's id, so modes sharing
 * an id share cooldown and mastery. Instances are immutable and built only through Builder; the
 * other lifecycle hooks pass straight through to the behavior.
 */
package net.tallanor.dots.skills;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillMode {

    private final String id;
    private final String nodeId;
    private final float   soulCost;
    private final int     cooldownTicks;
    private final float   masteryGain;
    private final ModeSelector selector;
    private final SkillBehavior behavior;
    private final List<UnlockRequirement> unlockRequirements;
    /**
     * Stored and exposed through isPassive; onInputStart does not read it.
     */
    private final boolean passive;

    private SkillMode(Builder b) {
        this.id                 = b.id;
        this.nodeId             = b.nodeId;
        this.soulCost           = b.soulCost;
        this.cooldownTicks      = b.cooldownTicks;
        this.masteryGain        = b.masteryGain;
        // A selector left unset on the builder falls back to one that always matches.
        this.selector           = b.selector != null ? b.selector : ModeSelector.always();
        this.behavior           = b.behavior;
        this.unlockRequirements = b.unlockRequirements;
        this.passive            = b.passive;
    }

    public static Builder builder(String id, String nodeId,
                                  SkillBehavior behavior) {
        return new Builder(id, nodeId, behavior);
    }

    public String getId()     { return id;     }
    public String getNodeId() { return nodeId; }

    public String getDescriptionTranslationKey() {
        return "skill_mode." + id + ".desc";
    }
    public String getNameTranslationKey() {
        return "skill_mode." + id + ".name";
    }
    public float getSoulCost()    { return soulCost;      }
    public int   getMaxCooldown() { return cooldownTicks; }

    public ModeSelector getSelector() { return selector; }

    public List<UnlockRequirement> getUnlockRequirements() {
        return unlockRequirements;
    }

    public boolean isPassive() {
        return passive;
    }

    /**
     * Returns false with no side effects if any check fails. On success the behavior runs first,
     * then essence is drained and the cooldown started. doCooldown also adds mastery, so each
     * successful activation grants mastery once.
     */
    public boolean onInputStart(LivingEntity user) {
        if (!behavior.canActivate(user)) return false;
        if (!hasEnoughSoulEssence(user)) return false;
        if (isOnCooldown(user)) return false;
        behavior.activate(user);
        drainSoulEssence(user);
        doCooldown(user);

        notifyFlawOfActivation(user);
        return true;
    }

    /**
     * Runs only on the server and only for players, and only when the aspect component has a rank
     * set.
     */
    private void notifyFlawOfActivation(LivingEntity user) {
        if (user.level().isClientSide()) return;
        if (!(user instanceof Player player)) return;

        AspectComponent aspect =
                player.getData(PlayerDataAttachments.ASPECT.get());
        if (aspect.getAspectRank() != null) {
            aspect.getAspectRank().onAbilityActivated(player);
        }
    }

    public void onInputRelease(LivingEntity user, int heldTicks) {
        behavior.onInputRelease(user, heldTicks);
    }

    public void onInputCancel(LivingEntity user) {
        behavior.onInputCancel(user);
    }

    public void tick(LivingEntity user) { behavior.tick(user); }

    public void onAttack(LivingEntity user, LivingEntity target, float damage) {
        behavior.onAttack(user, target, damage);
    }

    public void clientTick(LivingEntity user) {
        behavior.clientTick(user);
    }

    public void onEnd(LivingEntity user) { behavior.onEnd(user); }

    /**
     * Equality passes: a user with 5 essence can pay a cost of 5, and a cost of 0 passes whenever
     * essence is at least 0.
     */
    public boolean hasEnoughSoulEssence(LivingEntity user) {
        SoulCoreComponent soul =
                user.getData(PlayerDataAttachments.SOUL_CORE.get());
        return soul.getSoulEssence() >= soulCost;
    }

    public void drainSoulEssence(LivingEntity user) {
        SoulCoreComponent soul =
                user.getData(PlayerDataAttachments.SOUL_CORE.get());
        soul.drainSoulEssence(soulCost);
    }

    public boolean isOnCooldown(LivingEntity user) {
        LoadoutComponent loadout =
                user.getData(PlayerDataAttachments.LOADOUT.get());
        // The slot is looked up from the loadout by this mode's id, so the cooldown is read from
        // whichever slot currently holds the mode.
        return loadout.isAbilityOnCooldown(
                loadout.getSlotForAbility(id), id);
    }

    public void doCooldown(LivingEntity user) {
        LoadoutComponent loadout =
                user.getData(PlayerDataAttachments.LOADOUT.get());
        loadout.startAbilityCooldown(
                loadout.getSlotForAbility(id), id,
                cooldownTicks);
        increaseMastery(user);
    }

    /**
     * Runs only on the server. Mastery is capped at 100, e.g. 99.5 plus a gain of 1 stores 100,
     * not 100.5.
     */
    public void increaseMastery(LivingEntity user) {
        if (user.level().isClientSide()) return;
        LoadoutComponent loadout =
                user.getData(PlayerDataAttachments.LOADOUT.get());
        float current = loadout.getAbilityMastery(id);
        float updated = Math.min(100f, current + masteryGain);
        loadout.setAbilityMastery(id, updated);
    }

    public float getMastery(LivingEntity user) {
        return user.getData(PlayerDataAttachments.LOADOUT.get())
                .getAbilityMastery(id);
    }

    /**
     * True once stored mastery reaches the 100 cap.
     */
    public boolean isMastered(LivingEntity user) {
        return getMastery(user) >= 100f;
    }

    public static final class Builder {
        private final String id;
        private final String nodeId;
        private final SkillBehavior behavior;

        /**
         * The defaults give a free mode with no cooldown; with the default gain of 1, a mode at 0
         * mastery is mastered after 100 successful activations.
         */
        private float           soulCost          = 0f;
        private int             cooldownTicks     = 0;
        private float           masteryGain       = 1f;
        private ModeSelector    selector;
        private final List<UnlockRequirement> unlockRequirements =
                new ArrayList<>();
        private boolean passive = false;

        private Builder(String id, String nodeId, SkillBehavior behavior) {
            this.id       = id;
            this.nodeId   = nodeId;
            this.behavior = behavior;
        }

        public Builder cost(float soulCost) {
            this.soulCost = soulCost; return this;
        }

        public Builder cooldown(int ticks) {
            this.cooldownTicks = ticks; return this;
        }

        public Builder masteryGain(float gain) {
            this.masteryGain = gain; return this;
        }

        public Builder selector(ModeSelector selector) {
            this.selector = selector; return this;
        }

        /**
         * Requirements accumulate in call order, one per call.
         */
        public Builder requires(UnlockRequirement requirement) {
            this.unlockRequirements.add(requirement); return this;
        }

        public Builder passive() {
            this.passive = true; return this;
        }

        /**
         * Performs no validation; behavior must be non-null for the hooks to work.
         */
        public SkillMode build() { return new SkillMode(this); }
    }
}
