/*
 * Applies player attribute effects stored in each player's AttributeComponent. Iron-body players
 * eat iron items and rise from lesser to greater to complete iron body at running totals of 200
 * and 500. Aplasia blocks healing, and Clumsy can spoil crafts and change melee hits. Sanguine
 * heals from damage dealt, and Insomnia refuses sleep. Event-facing methods return a verdict that
 * AttributeEventListener applies to the event. The iron and lifesteal paths change the player
 * directly.
 */
package net.tallanor.dots.handlers;

import java.util.List;

import net.tallanor.dots.attributes.general.GreaterIronBodyAttribute;
import net.tallanor.dots.attributes.general.LesserIronBodyAttribute;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAttributePacket;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AttributeHandler {

    public static void onItemRightClick(Player player, ItemStack stack) {
        AttributeComponent comp = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        // Only players with one of the three iron body attributes can eat iron.
        if (!comp.hasAttribute(AttributeRegistry.LESSER_IRON_BODY)
                && !comp.hasAttribute(AttributeRegistry.GREATER_IRON_BODY)
                && !comp.hasAttribute(AttributeRegistry.COMPLETE_IRON_BODY)) return;

        if (!isIronRelated(stack)) return;
        // The client returns here, so only the server changes data. That also makes the later cast
        // to ServerPlayer hold.
        if (player.level().isClientSide) return;

        float ironValue = getIronValue(stack);
        int hunger = getIronHunger(stack);
        float saturation = getIronSaturation(stack);

        // The total persists between calls; for example, 199.5 plus an ingot's 1.0 gives 200.5,
        // which crosses the first threshold.
        float totalIron = comp.getIronConsumed() + ironValue;
        comp.setIronConsumed(totalIron);

        // Both checks run in the same call, and the second sees the attribute added by the first.
        // A total of 500 or more can therefore take a lesser iron body through greater to complete
        // at once. Each step also calls the old tier's remove method before granting the next.
        if (totalIron >= 200f && comp.hasAttribute(AttributeRegistry.LESSER_IRON_BODY)) {
            comp.removeAttribute(AttributeRegistry.LESSER_IRON_BODY);
            LesserIronBodyAttribute.remove(player);
            comp.addAttribute(AttributeRegistry.GREATER_IRON_BODY);
        }
        if (totalIron >= 500f && comp.hasAttribute(AttributeRegistry.GREATER_IRON_BODY)) {
            comp.removeAttribute(AttributeRegistry.GREATER_IRON_BODY);
            GreaterIronBodyAttribute.remove(player);
            comp.addAttribute(AttributeRegistry.COMPLETE_IRON_BODY);
        }

        // The client is sent the attribute list, iron total and dice key data after any promotion,
        // so its copy matches the server.
        DawnNetwork.sendToPlayer(
                new S2CSyncAttributePacket(List.of(comp.getAttributes()), comp.getIronConsumed(), comp.getDiceKey(), comp.getDiceKeyType()),
                (ServerPlayer) player
        );

        // Hunger comes from the item table, and saturation is a tenth of it; for example, a
        // chestplate gives 5 and 0.5.
        player.getFoodData().eat(hunger, saturation);
        // Exactly one item of the stack is eaten on each use.
        stack.shrink(1);
    }

    /**
     * Returns true, which makes the listener cancel healing, for any player with Aplasia;
     * non-players are never blocked.
     */
    public static boolean onRegen(LivingEntity entity) {
        if (!(entity instanceof Player player)) return false;
        AttributeComponent comp = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        return comp.hasAttribute(AttributeRegistry.APLASIA);
    }

    public static boolean onCraft(ServerPlayer player) {
        AttributeComponent comp = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        if (!comp.hasAttribute(AttributeRegistry.CLUMSY)) return false;
        // Clumsy players have a 10% chance per craft to lose the result.
        if (player.getRandom().nextFloat() < 0.10f) {
            player.displayClientMessage(Component.literal("You fumbled the materials!").withStyle(ChatFormatting.RED), true);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1f, 1f);
            // True tells the listener to set the crafted stack's count to zero.
            return true;
        }
        return false;
    }

    public enum ClumsyOutcome { NONE, SELF_HIT, MISS, WILD_SWING }

    /**
     * newAmount is the damage to apply. It equals the input for every outcome except WILD_SWING.
     */
    public record ClumsyResult(ClumsyOutcome outcome, float newAmount) {}

    public static ClumsyResult onClumsyAttack(ServerPlayer attacker, LivingEntity target, float amount) {
        // The attacker hurting itself in the SELF_HIT branch reaches this method with target ==
        // attacker, so it returns NONE instead of rolling again.
        if (target == attacker) return new ClumsyResult(ClumsyOutcome.NONE, amount);
        AttributeComponent comp = attacker.getData(PlayerDataAttachments.ATTRIBUTE.get());
        if (!comp.hasAttribute(AttributeRegistry.CLUMSY)) return new ClumsyResult(ClumsyOutcome.NONE, amount);
        // One roll picks the band: below 0.01 is a self-hit (1%), up to 0.11 a miss (10%), up to
        // 0.16 a wild swing (5%), and the remaining 84% change nothing.
        float roll = attacker.getRandom().nextFloat();
        if (roll < 0.01f) {
            // The attacker takes half of the intended damage from its own attack source; for
            // example, 6 becomes 3.
            attacker.hurt(attacker.damageSources().playerAttack(attacker), amount * 0.5f);
            attacker.displayClientMessage(Component.literal("Your weapon slipped and hit you!").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
            return new ClumsyResult(ClumsyOutcome.SELF_HIT, amount);
        } else if (roll < 0.11f) {
            attacker.level().playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(), SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 1f, 1f);
            return new ClumsyResult(ClumsyOutcome.MISS, amount);
        } else if (roll < 0.16f) {
            attacker.displayClientMessage(Component.literal("A wild swing connects harder than expected!").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
            return new ClumsyResult(ClumsyOutcome.WILD_SWING, amount * 1.75f);
        }
        return new ClumsyResult(ClumsyOutcome.NONE, amount);
    }

    public static void onSanguineLifesteal(ServerPlayer attacker, LivingEntity victim, float finalAmount) {
        if (victim == attacker) return;
        AttributeComponent comp = attacker.getData(PlayerDataAttachments.ATTRIBUTE.get());
        if (!comp.hasAttribute(AttributeRegistry.SANGUINE)) return;
        // Sanguine heals 20% of the damage dealt; for example, 10 damage heals 2. Zero or negative
        // damage heals nothing.
        float healed = finalAmount * 0.20f;
        if (healed > 0) attacker.heal(healed);
    }

    public static boolean onTrySleep(Player player) {
        AttributeComponent comp = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        if (!comp.hasAttribute(AttributeRegistry.INSOMNIA)) return false;
        // Insomnia plays the sound and returns true, which makes the listener refuse sleep.
        player.level().playSound(null, player.blockPosition(), SoundEvents.PHANTOM_SWOOP, SoundSource.PLAYERS, 0.5f, 0.5f);
        return true;
    }

    /**
     * These are the items that can be eaten. Each one also needs an entry in the value and hunger
     * tables, or it adds nothing.
     */
    private static boolean isIronRelated(ItemStack stack) {
        Item item = stack.getItem();
        if (item == Items.IRON_NUGGET) return true;
        if (item == Items.IRON_INGOT) return true;
        if (item == Items.IRON_BLOCK) return true;
        if (item == Items.IRON_ORE) return true;
        if (item == Items.DEEPSLATE_IRON_ORE) return true;
        if (item == Items.RAW_IRON) return true;
        if (item == Items.RAW_IRON_BLOCK) return true;
        if (item == Items.IRON_BARS) return true;
        if (item == Items.IRON_DOOR) return true;
        if (item == Items.IRON_TRAPDOOR) return true;
        if (item == Items.IRON_SWORD || item == Items.IRON_SHOVEL || item == Items.IRON_PICKAXE
                || item == Items.IRON_AXE || item == Items.IRON_HOE) return true;
        if (item == Items.IRON_HELMET || item == Items.IRON_CHESTPLATE
                || item == Items.IRON_LEGGINGS || item == Items.IRON_BOOTS) return true;
        if (item == Items.IRON_HORSE_ARMOR) return true;
        return false;
    }

    /**
     * Each value is added to the running iron total that is checked against 200 and 500. Items
     * outside the table add 0.
     */
    private static float getIronValue(ItemStack stack) {
        Item item = stack.getItem();
        if (item == Items.IRON_NUGGET) return 0.1f;
        if (item == Items.IRON_INGOT) return 1.0f;
        if (item == Items.IRON_BLOCK) return 9.0f;
        if (item == Items.RAW_IRON) return 0.5f;
        if (item == Items.RAW_IRON_BLOCK) return 4.5f;
        if (item == Items.IRON_ORE || item == Items.DEEPSLATE_IRON_ORE) return 0.2f;
        if (item == Items.IRON_BARS) return 0.3f;
        if (item == Items.IRON_DOOR || item == Items.IRON_TRAPDOOR) return 0.5f;
        if (item == Items.IRON_SWORD) return 2.0f;
        if (item == Items.IRON_SHOVEL) return 1.0f;
        if (item == Items.IRON_PICKAXE) return 3.0f;
        if (item == Items.IRON_AXE) return 3.0f;
        if (item == Items.IRON_HOE) return 2.0f;
        if (item == Items.IRON_HELMET) return 5.0f;
        if (item == Items.IRON_CHESTPLATE) return 8.0f;
        if (item == Items.IRON_LEGGINGS) return 7.0f;
        if (item == Items.IRON_BOOTS) return 4.0f;
        if (item == Items.IRON_HORSE_ARMOR) return 3.0f;
        return 0f;
    }

    /**
     * These are the hunger points given to eat for each item; getIronSaturation derives its value
     * from them.
     */
    private static int getIronHunger(ItemStack stack) {
        Item item = stack.getItem();
        if (item == Items.IRON_NUGGET) return 1;
        if (item == Items.IRON_INGOT) return 2;
        if (item == Items.IRON_BLOCK) return 6;
        if (item == Items.RAW_IRON) return 1;
        if (item == Items.RAW_IRON_BLOCK) return 5;
        if (item == Items.IRON_ORE || item == Items.DEEPSLATE_IRON_ORE) return 1;
        if (item == Items.IRON_BARS) return 1;
        if (item == Items.IRON_DOOR || item == Items.IRON_TRAPDOOR) return 2;
        if (item == Items.IRON_SWORD) return 2;
        if (item == Items.IRON_SHOVEL) return 1;
        if (item == Items.IRON_PICKAXE) return 2;
        if (item == Items.IRON_AXE) return 3;
        if (item == Items.IRON_HOE) return 2;
        if (item == Items.IRON_HELMET) return 2;
        if (item == Items.IRON_CHESTPLATE) return 5;
        if (item == Items.IRON_LEGGINGS) return 4;
        if (item == Items.IRON_BOOTS) return 2;
        if (item == Items.IRON_HORSE_ARMOR) return 6;
        return 0;
    }

    private static float getIronSaturation(ItemStack stack) {
        // Saturation is always a tenth of the hunger value; for example, an iron block's 6 gives
        // about 0.6.
        return getIronHunger(stack) * 0.1f;
    }
}
