package net.tallanor.dots.enchantments.on_attack;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Sinister Whisper (on-attack): on hitting another player, whispers mind damage into them
 * scaled by the struck player's madness. Each strike also adds 1 madness to the struck
 * player, and their soul core is synced to their client.
 */
public class SinisterWhisperEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Sinister Whisper]";
    private static final String ID = "sinister_whisper";
    private static final EnchantmentType TYPE = EnchantmentType.ON_ATTACK;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "On hitting another player, whispers mind damage into them scaled by your own madness, and grows more unhinged with each strike.";
    }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON);
    }

    @Override public boolean canActivate(LivingEntity user, ItemStack memoryItem) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack memoryItem) {
        // No-op; this is an on-attack enchantment.
    }

    @Override
    public void onAttack(LivingEntity attacker, LivingEntity target, ItemStack memoryItem) {
        // Only player targets are affected. Other targets get no damage, no madness and no sound.
        if (!(target instanceof ServerPlayer targetPlayer)) return;

        SoulCoreComponent core = targetPlayer.getData(PlayerDataAttachments.SOUL_CORE.get());

        // Mind damage, scaled by the struck player's madness: each point of madness adds 1.0 damage.
        float mindDamage = 1.0F * core.getMadness();
        // The damage uses madness from before this strike's increment. A target at 0 madness takes
        // 0, and a target at 4 takes 4.0 and then rises to 5.
        targetPlayer.hurt(DamageTypeRegistry.mind((ServerLevel) targetPlayer.level(), targetPlayer), mindDamage);

        // The struck player's madness grows with each strike.
        core.addMadness(1);

        // The sync is sent after addMadness, so the struck player's client sees the raised
        // madness. Only the struck player receives it.
        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                core.getSoulEssence(),
                core.getMaxSoulEssence(),
                core.getSoulSaturation(),
                core.getMaxSoulSaturation(),
                core.getSoulEssenceRegen(),
                core.getMadness(),
                core.getMemories(),
                core.getSummonedMemories()), targetPlayer);

        // Passing a null player lets everyone nearby hear it, the attacker included. Volume and
        // pitch are both 0.5.
        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, target.getSoundSource(), 0.5F, 0.5F);
    }
}
