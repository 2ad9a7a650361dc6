/*
 * Defines a passive enchantment that acts only on ServerPlayer wearers and drives the Madness
 * value in their soul core. Below 20000, each activation adds one Madness and sends the full soul
 * core state to that player in an S2CSyncSoulCorePacket. At or above 20000, Madness stops growing.
 * From then on, on ticks where tickCount is a multiple of 20, it looks for a CursedWraithEntity
 * linked to the player within 64 blocks. If none is found, it spawns one two blocks ahead of the
 * player. The wraith is linked by the player's UUID, which isGhostPresent matches on.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.entities.CursedWraithEntity;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * [Cursed] — Passively increases Madness and wears down the wearer's mind,
 * until their pleas are answered...
 *
 * <p>
 * Types: CHARM, TOOL, WEAPON, ARMOR, GARMENT.
 * </p>
 * <br>
 * Once Madness hits at least 20000, checks every full second whether the
 * wearer's CursedWraithEntity is nearby and summons one if not.
 */
public class CursedEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Cursed]";
    private static final String ID = "cursed";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "Slowly corrodes your mind with madness - and once your madness peaks, conjures a wraith of your own guilt to haunt you.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.CHARM, MemoryType.TOOL, MemoryType.WEAPON, MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack))
            return;

        // note: cursed functionality only applies for players.
        if (!(user instanceof ServerPlayer player))
            return;

        // The soul core is read fresh on each call, so Madness changes made elsewhere are seen on
        // the next activation.
        SoulCoreComponent component = player.getData(PlayerDataAttachments.SOUL_CORE.get());

        // once your madness hits 20000, the wraith starts haunting you
        if (component.getMadness() >= 20000) {

            Level level = user.level();

            // every second aka every 20 ticks only
            if (player.tickCount % 20 == 0) {
                // A wraith is spawned only when no linked one is in range. If the existing wraith
                // drifts more than 64 blocks away, another is spawned at the next 20-tick check.
                if (!isGhostPresent(player, level))
                    spawnHallucination(player);
            }

        } else {

            // Each call adds exactly one, so reaching 20000 from zero takes 20000 activations. The
            // threshold is tested before this increment, so Madness lands on 20000 and then stops
            // growing.
            component.addMadness(1);

            // The packet carries every soul core field, not just Madness, so each increment
            // resends the whole state. No sync is sent from this method once the threshold is
            // reached.
            DawnNetwork.sendToPlayer(
                    new S2CSyncSoulCorePacket(
                            component.getSoulEssence(),
                            component.getMaxSoulEssence(),
                            component.getSoulSaturation(),
                            component.getMaxSoulSaturation(),
                            component.getSoulEssenceRegen(),

                            component.getMadness(),

                            component.getMemories(),
                            component.getSummonedMemories()),
                    player);

        }

    }

    // helpers
    private static void spawnHallucination(Player player) {
        // create can return null, and in that case nothing is spawned.
        CursedWraithEntity CursedWraith = DawnEntityRegistry.CURSED_WRAITH.get().create(player.level());
        if (CursedWraith != null) {
            // The offset is two blocks along the look vector from the player's position. A player
            // at (0,64,0) looking along +X gets a wraith at (2,64,0).
            Vec3 spawnPos = player.position().add(player.getLookAngle().scale(2.0));
            // The wraith faces the player's yaw with zero pitch.
            CursedWraith.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, player.getYRot(), 0);
            player.level().addFreshEntity(CursedWraith);
            // This links the wraith to this player; isGhostPresent recognises wraiths only by this
            // UUID.
            CursedWraith.setSoSUUID(player.getUUID());
        }
    }

    private static boolean isGhostPresent(Player player, Level level) {
        // Searches the player's bounding box grown by 64 blocks on every side and keeps only
        // wraiths whose stored UUID equals the player's. A wraith with an empty UUID never
        // matches.
        return !level.getEntitiesOfClass(
                CursedWraithEntity.class,
                player.getBoundingBox().inflate(64),
                e -> e.getSoSUUID().filter(uuid -> uuid.equals(player.getUUID())).isPresent()).isEmpty();
    }
}
