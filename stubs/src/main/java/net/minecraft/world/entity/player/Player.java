/*
 * Keeps the game's player state but simplifies behaviour: shown and system messages collect in a
 * list for getReceivedMessages, which the game's base Player never does, and combat, damage and
 * drops apply only part of the game's rules.
 */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Stand-in for Minecraft's Player: profile, inventory, abilities, food, stats and the messages the player was shown. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    private final List<Component> receivedMessages = new ArrayList<>();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    @Override
    public void tick() {
        // Only the NeoForge events wrap the entity tick; the game's Player also ticks food,
        // cooldowns and sleep here.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public void aiStep() {
        inventory.tick();
        super.aiStep();
        if (!level().isClientSide && isAlive() && !isSpectator()) {
            // Touches only item entities; the game touches every nearby entity, experience orbs
            // included.
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), entity -> !entity.isRemoved())) {
                item.playerTouch(this);
            }
        }
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        // Ignores keepInventory and the vanishing curse, unlike the game.
        inventory.dropAll();
    }

    public void take(net.minecraft.world.entity.Entity entity, int amount) {
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            // No onEquipItem call, so no equip sound plays as in the game.
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            default -> {
            }
        }
    }

    @Override
    public HumanoidArm getMainArm() {
        // Fixed here; the game reads the main arm from the player's options.
        return HumanoidArm.RIGHT;
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        Collection<ItemEntity> previous = captureDrops(new ArrayList<>());
        ItemEntity item = drop(stack, false, includeThrowerName);
        captureDrops(previous);
        if (item == null) return null;
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, this)).isCanceled()) return null;
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        if (level().isClientSide) swing(InteractionHand.MAIN_HAND);
        // includeThrowerName is ignored; the game marks the thrower and adds random spread to
        // forward throws.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (dropAround) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2F, Math.cos(angle) * speed);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3));
        }
        if (!level().isClientSide) {
            if (captureDrops() != null) {
                captureDrops().add(item);
            } else {
                level().addFreshEntity(item);
            }
        }
        return item;
    }

    @Override
    public ItemStack getProjectile(ItemStack weapon) {
        // Bows and arrow items only, with no creative fallback arrow as the game gives.
        if (!(weapon.getItem() instanceof BowItem)) return ItemStack.EMPTY;
        for (InteractionHand hand : new InteractionHand[]{InteractionHand.OFF_HAND, InteractionHand.MAIN_HAND}) {
            ItemStack held = getItemInHand(hand);
            if (held.getItem() instanceof ArrowItem) return held;
        }
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof ArrowItem) return stack;
        }
        return ItemStack.EMPTY;
    }

    public OptionalInt openMenu(@Nullable MenuProvider menu) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp) {
    }

    public InteractionResult interactOn(net.minecraft.world.entity.Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity)).isCanceled()) return InteractionResult.PASS;
        // No fallback to the held item's entity interaction on PASS, unlike the game.
        return entity.interact(this, hand);
    }

    public boolean tryToStartFallFlying() {
        if (!onGround() && !isFallFlying() && !isInWater() && !hasEffect(MobEffects.LEVITATION)) {
            ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
            if (chest.getItem().canElytraFly(chest, this)) {
                startFallFlying();
                return true;
            }
        }
        return false;
    }

    public void startFallFlying() {
        setFallFlying(true);
    }

    public void stopFallFlying() {
        setFallFlying(false);
    }

    public void onUpdateAbilities() {
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    public List<Component> getReceivedMessages() {
        return receivedMessages;
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public void awardStat(ResourceLocation statKey) {
        awardStat(Stats.CUSTOM.get(statKey));
    }

    public void awardStat(ResourceLocation statKey, int increment) {
        awardStat(Stats.CUSTOM.get(statKey), increment);
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int increment) {
    }

    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable()) return;
        // A flat hit: no attack-strength scaling, criticals, sweeps, knockback or enchantment
        // bonuses as in the game, nor a skipAttackInteraction check.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage <= 0.0F) return;
        float healthBefore = target instanceof LivingEntity living ? living.getHealth() : 0.0F;
        if (target.hurt(damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
            if (target instanceof LivingEntity living) {
                float dealt = healthBefore - living.getHealth();
                if (dealt > 0.0F) awardStat(Stats.DAMAGE_DEALT, Math.round(dealt * 10.0F));
            }
        }
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Here the invulnerable ability blocks even sources the game lets bypass invulnerability,
        // and no damage gamerules apply.
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return !abilities.invulnerable && super.canBeSeenAsEnemy();
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        // No food exhaustion or combat-tracker entry, unlike the game.
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorption = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) {
            setHealth(getHealth() - afterAbsorption);
            if (afterAbsorption < 3.4028235E37F) awardStat(Stats.DAMAGE_TAKEN, Math.round(afterAbsorption * 10.0F));
        }
    }

    @Override
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        super.die(source);
        if (dead) awardStat(Stats.DEATHS);
    }

    @Override
    public void awardKillScore(Entity killed, int score, DamageSource source) {
        awardStat(killed instanceof Player ? Stats.PLAYER_KILLS : Stats.MOB_KILLS);
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW(Component.translatable("block.minecraft.bed.no_sleep")),
        TOO_FAR_AWAY(Component.translatable("block.minecraft.bed.too_far_away")),
        OBSTRUCTED(Component.translatable("block.minecraft.bed.obstructed")),
        OTHER_PROBLEM,
        NOT_SAFE(Component.translatable("block.minecraft.bed.not_safe"));

        @Nullable
        private final Component message;

        BedSleepingProblem() {
            this.message = null;
        }

        BedSleepingProblem(Component message) {
            this.message = message;
        }

        @Nullable
        public Component getMessage() {
            return message;
        }
    }
}
