package net.tallanor.dots.memories.types;

import java.util.List;

import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A memory that is used up when consumed: using it applies its effects, then the memory
 * returns to the soul core exhausted until its resummon cooldown has passed.
 */
public abstract class AbstractConsumableMemory extends AbstractItemMemory {

   public AbstractConsumableMemory(Item.Properties properties, String rank, String memoryID, int tier) {
      super(properties.stacksTo(1), rank, memoryID, tier, MemoryType.CONSUMABLE);
   }

   @Override
   protected abstract List<ResourceLocation> getDefaultEnchantments();

   /** Applies what consuming this memory does to the player. */
   protected abstract void applyConsumeEffects(ServerPlayer player, ItemStack stack);

   /** Ticks before the consumed memory can be summoned again. */
   protected abstract int getResummonCooldownTicks(ItemStack stack);

   @Override
   public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);
      if (player instanceof ServerPlayer serverPlayer) {
         this.applyConsumeEffects(serverPlayer, stack);

         ItemStack copy = stack.copy();
         copy.set(DawnDataComponents.AMMO_RESUMMON_READY_TICK.get(),
                  level.getGameTime() + this.getResummonCooldownTicks(stack));
         SoulCoreComponent core = serverPlayer.getData(PlayerDataAttachments.SOUL_CORE.get());
         core.updateMemory(copy);
         core.removeSummonedMemory(copy);

         stack.shrink(stack.getCount());
         serverPlayer.getInventory().setChanged();
      }
      return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
   }
}
