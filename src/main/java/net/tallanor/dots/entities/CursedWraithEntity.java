/*
 * A floating, untouchable companion that shadows one player, named by a synced UUID, and taunts
 * them. On each server tick it looks that player up. It removes itself once the player is gone or
 * no longer has a CURSED item in a hand, an armor slot, or the garment or head curio slot.
 * Otherwise it eases toward a point 3.5 blocks to one side of the player's view and runs
 * handleWhispers. After a random delay, handleWhispers speaks a quote under the name of the
 * highest-priority cursed item, plays three sounds and adds one madness to the player's soul core.
 * Nothing runs until setSoSUUID or the save data supplies the owner.
 */
package net.tallanor.dots.entities;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Extends PathfinderMob, but damage, gravity, pushing and AI are switched off below, so its
 * position comes from the setPos call in tick rather than from navigation.
 */
public class CursedWraithEntity extends PathfinderMob {
        // Synced UUID of the owning player
        private static final EntityDataAccessor<Optional<UUID>> SIN_OF_SOLACE_UUID =
                        SynchedEntityData.defineId(CursedWraithEntity.class,
                                        EntityDataSerializers.OPTIONAL_UUID);

        /**
         * Server ticks since the last whisper. It only advances while tick's owner check passes,
         * and it is not written to save data, so it restarts at zero after a reload.
         */
        private int speechTimer = 0;
        /**
         * -1 means no quote has been spoken yet, so the first pick is never shifted.
         */
        private int lastQuoteIndex = -1;
        /**
         * Quotes containing %s receive the owner's name through String.format; the others simply
         * ignore the extra argument.
         */
        private static final List<String> QUOTES = List.of(
                        "Wow, is this all you can achieve, %s?",
                        "I must say, this is a peculiar place to live. Harvesting meat from the living so mercilessly...",
                        "Gods. You are so odious. So loathsome. So pathetic... tell me, is there a more pathetic being than you?",
                        "I am sick of watching you fail, lose, and get people killed all the time. Even imaginary creatures like me have a limit, you know? Ah, of course you don't. You don't know anything, the fool that you are.",
                        "Do you hear the silence, %s? That is the sound of your fate approaching.",
                        "Conviction... what a funny word. You use it to dress up your desperation, don't you?",
                        "I am the only truth you have left, %s. Everything else is just a pretty lie you tell yourself.",
                        "How does it feel to be a slave to a destiny you don't even understand?",
                        "Wow, %s. You really have a way with words, huh? A real charmer...");

        public CursedWraithEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
                super(entityType, level);
                this.noPhysics = true; // Walks through blocks
                this.setNoGravity(true); // No gravity
                this.setInvulnerable(true); // Cannot be hurt
                this.noCulling = true; // No graphics pop in or out in render distance
        }

        /**
         * Both speeds are zero, so the mob's own movement never carries it; tick places it
         * directly each tick.
         */
        public static AttributeSupplier.Builder createAttributes() {
                return PathfinderMob.createMobAttributes()
                                .add(Attributes.MAX_HEALTH, 20000.0D).add(Attributes.MOVEMENT_SPEED, 0.0D)
                                .add(Attributes.FLYING_SPEED, 0.0D);
        }

        @Override
        public boolean isInvulnerableTo(DamageSource source) {
                return true; // No death
        }

        @Override
        protected void defineSynchedData(SynchedEntityData.Builder builder) {
                super.defineSynchedData(builder);
                // The value starts empty, and tick does nothing until setSoSUUID or
                // readAdditionalSaveData fills it.
                builder.define(SIN_OF_SOLACE_UUID, Optional.empty());
        }

        /**
         * Called once per server tick from tick with the live owner. The caller has already
         * confirmed that the owner holds cursed gear.
         */
        private void handleWhispers(Player owner) {
                // The bound 600 + nextInt(600) is drawn again on every call, so a line fires on
                // the first tick the timer beats a fresh draw. That is never before tick 601 and
                // always by tick 1200, since the largest bound is 1199.
                speechTimer++;

                // Whisper every 30-60 seconds
                if (speechTimer > 600 + owner.getRandom().nextInt(600)) {
                        int nextQuoteIndex = owner.getRandom().nextInt(QUOTES.size());
                        if (nextQuoteIndex == lastQuoteIndex) {
                                // Stops the same quote from playing twice in a row by stepping to
                                // the next index with wrap-around. With nine quotes, a repeated 8
                                // becomes 0.
                                nextQuoteIndex = (nextQuoteIndex + 1) % QUOTES.size();
                        }
                        lastQuoteIndex = nextQuoteIndex;

                        String quote = QUOTES.get(nextQuoteIndex);
                        String formattedMessage = String.format(quote, owner.getName().getString());

                        // Slot index 0 of each curio type is read up front, because the priority
                        // chain below may need either one.
                        ItemStack garmentItem = CuriosHelper.getStackInSlot(owner, "garment", 0);
                        ItemStack headItem = CuriosHelper.getStackInSlot(owner, "head", 0);

                        // Priority: Mainhand > Offhand > Head Curios > Garment
                        // Curios > Armor
                        String wraithName = "";
                        // Each branch runs only when every earlier slot lacked the CURSED
                        // enchantment, so the first match in the chain names the speaker.
                        if (EnchantmentHelper.hasEnchantment(owner.getMainHandItem(),
                                        EnchantmentRegistry.CURSED)) {
                                wraithName = owner.getMainHandItem().getDisplayName().getString();
                        } else if (EnchantmentHelper.hasEnchantment(owner.getOffhandItem(),
                                        EnchantmentRegistry.CURSED)) {
                                wraithName = owner.getOffhandItem().getDisplayName().getString();
                        } else if (EnchantmentHelper.hasEnchantment(headItem,
                                        EnchantmentRegistry.CURSED)) {
                                wraithName = headItem.getDisplayName().getString();
                        } else if (EnchantmentHelper.hasEnchantment(garmentItem,
                                        EnchantmentRegistry.CURSED)) {
                                wraithName = garmentItem.getDisplayName().getString();
                        } else {
                                // Armor is the last resort. The loop has no break, so when several
                                // armor pieces are cursed, the last one iterated names the
                                // speaker.
                                for (ItemStack armorStack : owner.getArmorSlots()) {
                                        if (EnchantmentHelper.hasEnchantment(armorStack,
                                                        EnchantmentRegistry.CURSED)) {
                                                wraithName = armorStack.getDisplayName().getString();
                                        }
                                }
                        }
                        // When no cursed item was found here, the speaker falls back to the
                        // owner's own display name.
                        if (wraithName.isEmpty()) {
                                wraithName = owner.getDisplayName().getString();
                        }
                        // Send voice line with Aqua color
                        owner.displayClientMessage(Component.literal("§b" + wraithName + ": §f§o"
                                        + formattedMessage), false);

                        // Whisper Sounds
                        owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                                        SoundEvents.ENDERMAN_AMBIENT, owner.getSoundSource(), 1.0f, 0.5f);
                        // Each sound plays at the owner's position with null as the excluded
                        // player, so every nearby player hears it, not just the owner.
                        owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                                        SoundEvents.WARDEN_HEARTBEAT, owner.getSoundSource(), 1.0f, 0.5f);
                        owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                                        SoundEvents.AMETHYST_BLOCK_CHIME, owner.getSoundSource(), 1.0f, 0.2f);

                        // Increase madness on voiceline spoken
                        SoulCoreComponent soul =
                                        owner.getData(PlayerDataAttachments.SOUL_CORE
                                                        .get());
                        // Madness rises by one per spoken line, so it grows at most once every 601
                        // ticks.
                        soul.addMadness(1);

                        // Without this reset, the timer would stay above every possible bound and
                        // a line would fire on every tick.
                        speechTimer = 0;
                }
        }

        @Override
        public void tick() {
                super.tick();

                // Owner lookup, removal, movement and whispers all happen only on the server.
                if (this.level().isClientSide)
                        return;

                // Wait until UUID is present
                if (this.getSoSUUID().isEmpty())
                        return;

                // The cast to ServerLevel holds because the client case has already returned.
                this.getSoSUUID().ifPresent(uuid -> {
                        ServerLevel serverLevel = (ServerLevel) this.level();
                        // Returns null when the owner is not a player in this level, and that null
                        // removes the wraith below.
                        Player owner = serverLevel.getPlayerByUUID(uuid);

                        // A missing owner or an owner without cursed gear ends the wraith at once
                        // through discard. An owner who is not yet in the level when a saved
                        // wraith ticks has the same effect.
                        if (owner == null || !(hasCursedEquipment((ServerPlayer) owner))) {
                                this.discard();
                                return;
                        }

                        // Movement
                        Vec3 lookAngle = owner.getLookAngle();
                        // Swap sides every 100 ticks
                        double angleDeg = (this.tickCount % 200 > 100) ? 70.0 : -70.0;
                        // The remainder tickCount % 200 picks 70 degrees for 101 to 199 and -70
                        // for 0 to 100, so the wraith switches sides about every 100 ticks.
                        double angleRad = Math.toRadians(angleDeg);

                        double cos = Math.cos(angleRad);
                        double sin = Math.sin(angleRad);
                        // Rotates the look vector's horizontal part about the vertical axis.
                        // Example: looking along +Z (x 0, z 1) at 70 degrees gives newX ≈ -0.94
                        // and newZ ≈ 0.34.
                        double newX = lookAngle.x * cos - lookAngle.z * sin;
                        double newZ = lookAngle.x * sin + lookAngle.z * cos;

                        // Y is dropped before normalizing so that looking up or down does not
                        // shorten the offset. At scale 3.5, the example becomes about (-3.29, 0,
                        // 1.20) from the owner.
                        Vec3 positionVector = new Vec3(newX, 0, newZ).normalize().scale(3.5);
                        double targetX = owner.getX() + positionVector.x;
                        double targetZ = owner.getZ() + positionVector.z;
                        // Height tracks half a block below the owner's eyes. Each tick the lerp
                        // then closes 5% of the remaining gap: 10 blocks away it moves 0.5 block.
                        // With noPhysics set, it passes through blocks on the way.
                        double targetY = owner.getY() + owner.getEyeHeight() - 0.5;

                        // 0.05 for a smooth, fluid, slightly delayed trail.
                        this.setPos(Mth.lerp(0.05, this.getX(), targetX),
                                        Mth.lerp(0.05, this.getY(), targetY),
                                        Mth.lerp(0.05, this.getZ(), targetZ));

                        // Pitch is fixed at 65 degrees. Yaw is the owner's yaw plus the same side
                        // angle and a half turn, and the head copies the body yaw so the two never
                        // diverge.
                        this.setXRot(65.0f);
                        this.setYRot(owner.getYRot() + (float) angleDeg + 180.0f);
                        this.setYHeadRot(this.getYRot());

                        // Using quotes
                        handleWhispers(owner);
                });
        }

        /**
         * Null is ignored, so once an owner is set this method can replace it but never clear it.
         */
        public void setSoSUUID(UUID uuid) {
                if (uuid == null) {
                        return;
                }
                this.entityData.set(SIN_OF_SOLACE_UUID, Optional.of(uuid));
        }

        /**
         * Reads the synced entity data, so it answers on both client and server; it is empty until
         * an owner is assigned.
         */
        public Optional<UUID> getSoSUUID() {
                return this.entityData.get(SIN_OF_SOLACE_UUID);
        }

        /**
         * The SoSUUID key is written only when an owner exists, so an unowned wraith saves no key
         * and reloads unowned.
         */
        @Override
        public void addAdditionalSaveData(CompoundTag compound) {
                super.addAdditionalSaveData(compound);
                // Save UUID
                this.getSoSUUID().ifPresent(uuid -> compound.putUUID("SoSUUID", uuid));
        }

        @Override
        public void readAdditionalSaveData(CompoundTag compound) {
                // The value is restored through setSoSUUID so the synced data is updated as well.
                // A missing key leaves the default empty value.
                super.readAdditionalSaveData(compound);
                // Load UUID
                if (compound.hasUUID("SoSUUID")) {
                        this.setSoSUUID(compound.getUUID("SoSUUID"));
                }
        }

        /**
         * Check if player has cursed equipment
         */
        private static boolean hasCursedEquipment(ServerPlayer player) {
                // Main Hand
                if (EnchantmentHelper.hasEnchantment(player.getMainHandItem(),
                                EnchantmentRegistry.CURSED)) {
                        return true;
                }

                // Off Hand
                if (EnchantmentHelper.hasEnchantment(player.getOffhandItem(),
                                EnchantmentRegistry.CURSED)) {
                        return true;
                }

                // Armor
                for (ItemStack armor : player.getArmorSlots()) {
                        if (EnchantmentHelper.hasEnchantment(armor, EnchantmentRegistry.CURSED)) {
                                return true;
                        }
                }

                // Curios
                ItemStack garment = CuriosHelper.getStackInSlot(player, "garment", 0);
                if (EnchantmentHelper.hasEnchantment(garment, EnchantmentRegistry.CURSED)) {
                        return true;
                }
                ItemStack head = CuriosHelper.getStackInSlot(player, "head", 0);
                if (EnchantmentHelper.hasEnchantment(head, EnchantmentRegistry.CURSED)) {
                        return true;
                }

                // Reached only when none of the checked slots is cursed. The order here (hands,
                // armor, curios) differs from handleWhispers, but only presence matters for this
                // check.
                return false;
        }

        @Override
        public boolean isNoGravity() {
                // Always true, alongside the constructor's setNoGravity, so gravity stays off even
                // if that flag changes later.
                return true;
        }

        @Override
        public boolean isPushable() {
                // Other entities cannot shove it off the lerped path.
                return false;
        }

        @Override
        public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
                return false;
        }

        @Override
        protected boolean isSunBurnTick() {
                return false;
        }

        @Override
        public boolean canBeCollidedWith() {
                return false;
        }

        @Override
        protected void registerGoals() {
                // This is the only AI goal; all positioning comes from tick.
                this.goalSelector.addGoal(1, new FloatGoal(this));
        }
}
