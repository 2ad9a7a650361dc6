/*
 * Dispatches skill-mode hooks for a living entity on the server. Each tick runs every passive mode
 * of its unlocked nodes. Each attack fires those passive modes and then the active modes in its
 * current loadout. SkillTreeHelper recomputes the unlocked set on every call.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.minecraft.world.entity.LivingEntity;

public final class PassiveSkillHelper {
    private PassiveSkillHelper() {}

    public static void tick(LivingEntity caster) {
        if (caster.level().isClientSide) return;
        for (String nodeId : SkillTreeHelper.getUnlockedNodeIds(caster)) {
            SkillNode node = SkillNodeRegistry.getNode(nodeId);
            // Ids without a registered node are skipped.
            if (node == null) continue;
            for (SkillMode mode : node.getModes()) {
                if (!mode.isPassive()) continue;
                mode.tick(caster);
            }
        }
    }

    public static void onAttack(LivingEntity attacker, LivingEntity target, float baseDamage) {
        if (attacker.level().isClientSide) return;
        for (String nodeId : SkillTreeHelper.getUnlockedNodeIds(attacker)) {
            SkillNode node = SkillNodeRegistry.getNode(nodeId);
            if (node == null) continue;
            for (SkillMode mode : node.getModes()) {
                if (!mode.isPassive()) continue;
                mode.onAttack(attacker, target, baseDamage);
            }
        }
        // This loop skips passive modes, so the loadout only adds active ones; mode ids that the
        // registry cannot resolve are ignored.
        for (String modeId : attacker.getData(PlayerDataAttachments.LOADOUT.get()).getCurrentLoadout().values()) {
            SkillMode mode = SkillNodeRegistry.getMode(modeId);
            if (mode != null && !mode.isPassive()) {
                mode.onAttack(attacker, target, baseDamage);
            }
        }
    }
}
