/*
 * Registers one skill node with two teleport modes and supplies their behaviors, which move a
 * server-side player between the Overworld and the Dream Realm dimension. Both behaviors read the
 * player's DreamRealmComponent attachment. Walk also writes to it: it saves the position being
 * left and teleports to the position saved for the other side. Gateway only reads it, landing the
 * player near a stored gateway anchor. Each activation plays departure effects at the origin
 * before teleporting and arrival effects at the destination after it, then shows a status message.
 */
package net.tallanor.dots.skills.content.dream_realm;

import java.util.function.Consumer;

import net.tallanor.dots.helpers.DreamRealmHelper;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Dream Walking — lets the player cross between the waking world and the Dream Realm.
 * It owns two modes:
 * <ul>
 *   <li><b>Walk</b> &mdash; step into the realm&rsquo;s stored position, or step back out at
 *       your saved Overworld position.</li>
 *   <li><b>Gateway</b> &mdash; return to your attuned Gateway in the Dream Realm
 *       ({@link DreamRealmHelper#nearestSafeStand} picks the landing spot).</li>
 * </ul>
 */
public final class DreamWalkingAbility {

    /**
     * Holds only static registration code and nested behaviors, so it is never instantiated.
     */
    private DreamWalkingAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // Both modes pass "dream_walking" as their second argument, which is also the id of the
        // node built below. Walk costs twice as much as Gateway and has twice its cooldown.
        SkillMode walk = SkillMode.builder("dream_walking.walk", "dream_walking", new WalkBehavior())
                .cost(80f)
                .cooldown(200)
                .masteryGain(1.0f)
                .build();

        SkillMode gateway = SkillMode.builder("dream_walking.gateway", "dream_walking", new GatewayBehavior())
                .cost(40f)
                .cooldown(100)
                .masteryGain(1.0f)
                .build();

        SkillNode keystone = SkillNode.builder("dream_walking", SkillNodeType.ASCENSION_ABILITY)
                .icon(icon("dream_walking"))
                .layout(340, 200)
                .mode(walk)
                .mode(gateway)
                .build();
        // The node is handed over only after both modes are attached to it.
        registrar.accept(keystone);
    }

    /**
     * Maps a skill id to its texture; for example, "dream_walking" becomes
     * dots:textures/gui/skills/dream_walking.png.
     */
    private static ResourceLocation icon(String path) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + path + ".png");
    }

    /**
     * Played at the block being left, centred on it and one block up. Passing null as the player
     * to playSound sends the sound to everyone nearby, the caster included.
     */
    private static void spawnDepartureFx(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.PLAYERS, 1f, 1f);
        level.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                30, 0.4, 0.5, 0.4, 0.1);
    }

    private static void spawnArrivalFx(ServerLevel level, BlockPos pos) {
        // Same sound as departure but at pitch 1.2, with reversed portal particles, played at the
        // destination.
        level.playSound(null, pos, SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.PLAYERS, 1f, 1.2f);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                30, 0.4, 0.5, 0.4, 0.1);
    }

    /** Walk: step into the realm&rsquo;s stored position, or back out at your saved Overworld anchor. */
    private static final class WalkBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            // Only a server player carries the attachment this check reads; any other entity is
            // refused.
            if (!(user instanceof ServerPlayer player)) {
                return false;
            }
            // A realm position equal to BlockPos.ZERO counts as unset, so Walk stays unavailable
            // until a non-origin realm position has been stored.
            DreamRealmComponent rc = player.getData(PlayerDataAttachments.DREAM_REALM.get());
            // Requires a stored realm position to walk to/from.
            return !rc.getDreamRealmPosition().equals(BlockPos.ZERO);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) {
                return;
            }
            MinecraftServer server = player.getServer();
            // getServer() can be null when the player is not on a running server; activation then
            // does nothing.
            if (server == null) {
                return;
            }
            DreamRealmComponent rc = player.getData(PlayerDataAttachments.DREAM_REALM.get());
            // The direction depends only on the current dimension: inside the realm means leave,
            // anywhere else means enter.
            boolean inRealm = player.level().dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY);

            // The origin level and block are captured before any teleport, so the departure
            // effects play where the player stood.
            ServerLevel fromLevel = player.serverLevel();
            BlockPos fromPos = player.blockPosition();

            if (inRealm) {
                // Persist where you stand in the realm, then step back out at the saved Overworld anchor.
                rc.setDreamRealmPosition(player.blockPosition());
                // Because the realm position was saved just above, the next entry returns to this
                // exact block.
                BlockPos overworldPos = rc.getOverworldPosition();
                ServerLevel overworld = server.overworld();
                spawnDepartureFx(fromLevel, fromPos);
                // Adding 0.5 to X and Z centres the player on the stored block; Y is used as-is
                // and facing is preserved.
                player.teleportTo(overworld, overworldPos.getX() + 0.5, overworldPos.getY(), overworldPos.getZ() + 0.5,
                        player.getYRot(), player.getXRot());
                spawnArrivalFx(overworld, overworldPos);
            } else {
                ServerLevel dreamRealm = server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
                // Without a loaded Dream Realm level, nothing is saved and the player is not
                // moved.
                if (dreamRealm == null) {
                    return;
                }
                // Persist the Overworld anchor, then reopen the realm at its saved position.
                if (fromLevel == server.overworld()) {
                    // Only departures from the Overworld update the anchor. Entering from another
                    // dimension, such as the Nether, keeps the previous anchor, so a later Walk
                    // out lands in the Overworld, not where the player started.
                    rc.setOverworldPosition(player.blockPosition());
                }
                BlockPos realmPos = rc.getDreamRealmPosition();
                spawnDepartureFx(fromLevel, fromPos);
                player.teleportTo(dreamRealm, realmPos.getX() + 0.5, realmPos.getY(), realmPos.getZ() + 0.5,
                        player.getYRot(), player.getXRot());
                spawnArrivalFx(dreamRealm, realmPos);
            }

            // The true flag shows the text in the action bar above the hotbar rather than in chat;
            // the same text appears for both directions.
            player.displayClientMessage(
                    Component.literal("You walk the space between dreams.").withStyle(ChatFormatting.LIGHT_PURPLE),
                    true);
        }
    }

    /** Gateway: return to your attuned Gateway from anywhere. */
    private static final class GatewayBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) {
                return false;
            }
            // Availability checks the gateway position, while activation below teleports relative
            // to the separate gateway teleport position.
            DreamRealmComponent rc = player.getData(PlayerDataAttachments.DREAM_REALM.get());
            // Requires an attuned Gateway.
            return !rc.getGatewayPosition().equals(BlockPos.ZERO);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) {
                return;
            }
            MinecraftServer server = player.getServer();
            if (server == null) {
                return;
            }
            DreamRealmComponent rc = player.getData(PlayerDataAttachments.DREAM_REALM.get());
            // Gateway always lands in the Dream Realm, whatever dimension the player is in,
            // including when already inside it.
            ServerLevel dreamRealm = server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
            if (dreamRealm == null) {
                return;
            }

            ServerLevel fromLevel = player.serverLevel();
            BlockPos fromPos = player.blockPosition();

            // Unlike Walk, Gateway saves neither the Overworld anchor nor the realm position, so a
            // following Walk out uses whatever anchor was stored before.
            BlockPos anchor = rc.getGatewayTeleportPosition();
            // The block returned by the helper, not the raw anchor, is both the landing block and
            // where the arrival effects play.
            BlockPos standPos = DreamRealmHelper.nearestSafeStand(dreamRealm, anchor);

            spawnDepartureFx(fromLevel, fromPos);
            player.teleportTo(dreamRealm, standPos.getX() + 0.5, standPos.getY(), standPos.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
            spawnArrivalFx(dreamRealm, standPos);

            player.displayClientMessage(
                    Component.literal("You are drawn back to your gateway.").withStyle(ChatFormatting.LIGHT_PURPLE),
                    true);
        }
    }
}
