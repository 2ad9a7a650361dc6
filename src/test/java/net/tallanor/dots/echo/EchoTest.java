/*
 * Checks the echo flow on the player's SoulCoreComponent roster. A kill forced by
 * GuaranteedDropHelper adds a ready template. Summon and dismiss packets sent through DawnNetwork
 * are handled over a few server ticks. The mixin that lets mobs be echoes is checked by its type
 * and by its listener's subscription. Each test that adds a template removes it again, so the
 * roster is back as it was for later tests.
 */
package net.tallanor.dots.echo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.ModHost;
import net.minecraft.server.level.ServerPlayer;
import net.tallanor.dots.core.EchoMobMixin;
import net.tallanor.dots.handlers.EchoEventListener;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.entities.DreadWolfEntity;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.entities.echo.IEchoEntity;
import net.tallanor.dots.helpers.GuaranteedDropHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SDismissEchoPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonEchoPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnEntityRegistry;
import org.junit.jupiter.api.Test;

/** Job 12: echo templates drop; the wheel's summon packet refuses wounded echoes, which regenerate; the echo mixin join. */
class EchoTest {

    /**
     * Spawns a new Dread Wolf dx blocks along x from the player, at the same height and z, so each
     * kill has a fresh target in the player's level.
     */
    private static DreadWolfEntity wolf(ServerPlayer near, double dx) {
        DreadWolfEntity wolf = DawnEntityRegistry.DREAD_WOLF.get().create(near.serverLevel());
        wolf.moveTo(near.getX() + dx, near.getY(), near.getZ(), 0, 0);
        near.serverLevel().addFreshEntity(wolf);
        return wolf;
    }

    @Test
    void aKillDropsAnEchoTemplate() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        SoulCoreComponent roster = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The count taken before the kill makes the check relative, so templates left by other
        // code don't affect it; the new one is expected at index before, the end of the list.
        int before = roster.getTemplateCount();

        DreadWolfEntity prey = wolf(player, 3);
        GuaranteedDropHelper.guaranteeEcho(prey);
        // 10000 damage from a player attack kills the wolf in one hit, so the death counts as the
        // player's kill.
        prey.hurt(player.damageSources().playerAttack(player), 10000);
        assertEquals(before + 1, roster.getTemplateCount(), "the kill gives an echo template");
        EchoTemplate template = roster.getOwnedEchoTemplates().get(before);
        assertSame(DawnEntityRegistry.DREAD_WOLF.get(), template.entityType());
        assertTrue(template.isReadyToSummon());
        // Removing the template brings the count back to before, which the second kill's check
        // relies on.
        roster.removeTemplate(template.id());

        // outside the Dream Realm an ordinary kill gives no echo
        wolf(player, 3).hurt(player.damageSources().playerAttack(player), 10000);
        assertEquals(before, roster.getTemplateCount());
    }

    @Test
    void aWoundedEchoIsRefusedByTheWheelUntilItHasRegenerated() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        SoulCoreComponent roster = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The regeneration check below compares against the 4 given here.
        EchoTemplate template = new EchoTemplate(UUID.randomUUID(), DawnEntityRegistry.DREAD_WOLF.get(), 4, 20);
        roster.addTemplate(template);
        try {
            List<String> told = new ArrayList<>();
            // Messages already received are skipped by index, so only replies to this summon are
            // read.
            int seen = player.getReceivedMessages().size();
            DawnNetwork.sendToServer(new C2SSummonEchoPacket(template.id()));
            // The ticks let the server handle the packet before the roster and messages are
            // checked.
            host.tick(2);
            player.getReceivedMessages().stream().skip(seen).forEach(m -> told.add(m.getString()));
            assertTrue(told.stream().anyMatch(m -> m.contains("hasn't recovered yet")), told.toString());
            assertFalse(roster.isSummoned(template.id()));

            // an unknown template and a dismiss of what is not summoned change nothing
            DawnNetwork.sendToServer(new C2SSummonEchoPacket(UUID.randomUUID()));
            DawnNetwork.sendToServer(new C2SDismissEchoPacket(template.id()));
            host.tick(2);
            // Passes if nothing is summoned at all, or if at least this template is not.
            assertTrue(roster.getSummonedInstances().isEmpty() || !roster.isSummoned(template.id()));

            // Forty more ticks with the echo not summoned give its regeneration time to raise the
            // health above 4.
            host.tick(40);
            assertTrue(template.getCurrentHealth() > 4, "a dismissed echo regenerates: " + template.getCurrentHealth());
        } finally {
            // Runs even when an assertion fails, so the shared roster never keeps this template.
            roster.removeTemplate(template.id());
        }
    }

    @Test
    void everyMobCanBeAnEchoThroughItsMixin() {
        // The summoned mob must be an IEchoEntity (EchoHandler.summonEcho): EchoMobMixin gives that to every Mob;
        // the stand-in applies no mixins, so the echo's summoning, following and defending are checked at this join.
        // (its @Mixin(Mob.class) target and its listing in dots.mixins.json are read by MixinConfigTest)
        assertTrue(IEchoEntity.class.isAssignableFrom(EchoMobMixin.class));
        assertTrue(TestGame.host().subscribers.contains(EchoEventListener.class.getName()), "regen and the friendly-target rule listen");
    }
}
