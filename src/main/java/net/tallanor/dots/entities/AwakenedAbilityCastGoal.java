/*
 * A mob AI goal that, while the mob has a living target, tries to cast one ability per attempt
 * interval. Each attempt picks one of two paths at random with equal odds. The aspect path gathers
 * every active mode of the mob's unlocked skill nodes, minus an exclusion list, and starts a
 * random one. The memory path asks MemoryAbilityPoolHelper for the active pool and sends a random
 * entry to MemoryAbilityHandler. The goal sets no control flags, so it can run at the same time as
 * movement or attack goals.
 */
package net.tallanor.dots.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.handlers.MemoryAbilityHandler;
import net.tallanor.dots.helpers.MemoryAbilityPoolHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class AwakenedAbilityCastGoal extends Goal {

    /**
     * Modes with these ids are never chosen by the aspect path, even when they are unlocked and
     * active.
     */
    private static final Set<String> EXCLUDED_MODE_IDS = Set.of(
            "commanding_voice.pacify",
            "commanding_voice.rally",
            "commanding_voice.stop",
            "commanding_voice.drop",
            "draconic_wings.soar",
            "soul_core_implantation.implant",
            "rune_study.study",
            "enchanting.enchant",
            "shadow_manifestation.sword",
            "dream_walking.walk",
            "dream_walking.gateway");

    private static final int ATTEMPT_INTERVAL_TICKS = 30;

    private final Mob mob;
    /**
     * Starts at 0, so the first tick after the goal begins casts at once. The goal never resets
     * this field when it starts, so the cooldown carries over between engagements.
     */
    private int ticksUntilNextAttempt;

    public AwakenedAbilityCastGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void tick() {
        // Trace: after an attempt the counter is set to 30, the next 30 ticks count it down to 0,
        // and the 31st tick attempts again, giving one attempt every 31 ticks.
        if (ticksUntilNextAttempt > 0) {
            ticksUntilNextAttempt--;
            return;
        }
        ticksUntilNextAttempt = ATTEMPT_INTERVAL_TICKS;

        if (mob.getRandom().nextBoolean()) {
            tryCastAspectAbility();
        } else {
            tryCastMemoryAbility();
        }
    }

    private void tryCastAspectAbility() {
        AspectComponent aspect = mob.getData(PlayerDataAttachments.ASPECT);
        List<SkillMode> candidates = collectCandidateModes(aspect);
        if (candidates.isEmpty()) {
            return;
        }
        // Every collected mode has equal odds. The mob itself is passed as the one performing the
        // input.
        SkillMode chosen = candidates.get(mob.getRandom().nextInt(candidates.size()));
        chosen.onInputStart(mob);
    }

    private List<SkillMode> collectCandidateModes(AspectComponent aspect) {
        List<SkillMode> candidates = new ArrayList<>();
        for (String nodeId : aspect.getAllUnlockedAbilities(mob)) {
            SkillNode node = SkillNodeRegistry.getNode(nodeId);
            // Unlocked ids with no registered node are skipped, and so are passive modes, since
            // those are not cast.
            if (node == null) continue;
            for (SkillMode mode : node.getModes()) {
                if (mode.isPassive()) continue;
                if (EXCLUDED_MODE_IDS.contains(mode.getId())) continue;
                candidates.add(mode);
            }
        }
        return candidates;
    }

    private void tryCastMemoryAbility() {
        List<MemoryAbilityPoolHelper.PooledAbility> pool = MemoryAbilityPoolHelper.getActivePool(mob);
        if (pool.isEmpty()) {
            return;
        }
        // Picks uniformly from the pool and activates it by the chosen entry's enchantment id.
        MemoryAbilityPoolHelper.PooledAbility chosen = pool.get(mob.getRandom().nextInt(pool.size()));
        MemoryAbilityHandler.handleActivationRequest(mob, chosen.enchantmentId());
    }
}
