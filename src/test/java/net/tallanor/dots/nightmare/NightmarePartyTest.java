/*
 * Drives Nightmare Seeds through the host. Using a seed in the dream realm opens the party screen,
 * adds fit players to the party, and refuses unfit players or players already in another party.
 * Leave and Start act through the screen's buttons, and Start moves fit members into the Nightmare
 * dimension. A seed whose block entity is configured opens a gate in the overworld that sends out
 * mobs until the seed is removed. use imitates block use, told reads the last chat line, drawn
 * captures the text the open screen renders, and press triggers a button by its label. Each test
 * clears the blocks, players, ranks, screens or pooled sites it set up, in finally.
 */
package net.tallanor.dots.nightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.client.screen.NightmarePartyScreen;
import net.tallanor.dots.handlers.NightmareInstanceHandler;
import net.tallanor.dots.helpers.NightmareArenaHelper;
import net.tallanor.dots.blocks.entity.NightmareSeedBlockEntity;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.SleepComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import org.junit.jupiter.api.Test;

/** Job 6: Nightmare party and gates - a Nightmare Seed opens the party screen, start/leave, a grown seed opens a gate. */
class NightmarePartyTest {

    /** The game's empty-handed block use: RightClickBlock first, then the block's use unless a listener cancelled it. */
    static void use(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // The click target is the block's centre on its top face.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) {
            level.getBlockState(pos).useWithoutItem(level, player, hit);
        }
    }

    static String told(ServerPlayer player) {
        List<Component> messages = player.getReceivedMessages();
        // Returns the text of the newest received message, or an empty string if there is none, so
        // the comparisons fail instead of throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    private static List<String> drawn(ModHost host) {
        // Renders the current screen at pointer (0, 0) with partial tick 0 and reads back every
        // string it drew; host.client.screen must not be null.
        GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
        host.client.screen.render(graphics, 0, 0, 0f);
        return graphics.drawnText();
    }

    private static void press(ModHost host, String label) {
        // Finds the first child Button whose label equals label exactly and calls onPress
        // directly, with no mouse input; orElseThrow fails the test if no such button exists.
        host.client.screen.children().stream().filter(c -> c instanceof Button b && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    /** Makes the player an Awakened (rank level 1) of the shadow element, the rank a tier 2 seed asks for. */
    static void makeAwakened(ServerPlayer player) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        aspect.setSourceElement(Element.SHADOW.getId());
        // The element is set first, then the rank is rolled for shadow and advanced one level from
        // that roll.
        aspect.setAspectRank(AspectRankRegistry.advance(AspectRankRegistry.roll(Element.SHADOW, player.getRandom()), 1));
    }

    @Test
    void aSeedGathersAPartyThatMembersLeaveAndJoin() {
        ModHost host = TestGame.host();
        ServerPlayer dev = host.player();
        ServerLevel dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        AspectComponent aspect = dev.getData(PlayerDataAttachments.ASPECT.get());
        String element = aspect.getSourceElement();
        var rank = aspect.getAspectRank();
        // Two seeds 40 blocks apart in the dream realm let the test try to join a second party;
        // flag 3 on setBlock notifies neighbours and sends the change to clients.
        BlockPos seed = new BlockPos(900, 64, 900);
        BlockPos otherSeed = new BlockPos(940, 64, 900);
        dream.setBlock(seed, DawnBlockRegistry.NIGHTMARE_SEED.get().defaultBlockState(), 3);
        dream.setBlock(otherSeed, DawnBlockRegistry.NIGHTMARE_SEED.get().defaultBlockState(), 3);
        ServerPlayer ally = host.login("Ally");
        ServerPlayer novice = host.login("Novice");
        try {
            makeAwakened(dev);
            makeAwakened(ally);
            use(dev, dream, seed);
            host.tick(2);
            assertInstanceOf(NightmarePartyScreen.class, host.client.screen, "using the seed opens the party screen");
            use(ally, dream, seed);
            host.tick(2);
            List<String> roster = drawn(host);
            // The roster is read from the text the party screen draws: a count header plus each
            // member's name.
            assertTrue(roster.contains("Party (2)") && roster.contains("Dev") && roster.contains("Ally"), roster.toString());
            assertTrue(roster.contains("Nightmare - Tier 2"), roster.toString());

            use(novice, dream, seed);
            // The refusal is read straight after use, with no tick in between.
            assertEquals("Your rank is not fit to challenge this Nightmare.", told(novice));
            use(dev, dream, otherSeed);
            assertEquals("You are already in a different Nightmare party.", told(dev));

            // press acts on dev's open screen, so Leave takes dev out of the first party.
            press(host, "Leave");
            host.tick(2);
            assertEquals(null, host.client.screen, "Leave closes the screen");
            use(dev, dream, otherSeed);
            host.tick(2);
            assertInstanceOf(NightmarePartyScreen.class, host.client.screen, "after leaving, another seed's party takes the player");
            // Ally is still in the first party, so the new party's roster must not list them.
            assertFalse(drawn(host).contains("Ally"), "the other seed's party is a new one");
            press(host, "Leave");
            host.tick(2);
        } finally {
            host.server.getPlayerList().remove(ally);
            host.server.getPlayerList().remove(novice);
            dream.removeBlock(seed, false);
            dream.removeBlock(otherSeed, false);
            aspect.setSourceElement(element);
            aspect.setAspectRank(rank);
            host.client.setScreen(null);
        }
    }

    @Test
    void startTakesTheFitMembersIntoTheNightmare() {
        ModHost host = TestGame.host();
        ServerPlayer dev = host.player();
        ServerLevel dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        ServerLevel nightmare = host.server.getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        AspectComponent aspect = dev.getData(PlayerDataAttachments.ASPECT.get());
        String element = aspect.getSourceElement();
        var rank = aspect.getAspectRank();
        BlockPos seed = new BlockPos(980, 64, 900);
        dream.setBlock(seed, DawnBlockRegistry.NIGHTMARE_SEED.get().defaultBlockState(), 3);
        // an arena site with ground under it, pooled for the next entry as a pre-warm would leave it
        BlockPos site = NightmareArenaHelper.findArenaOrigin(nightmare, new BlockPos(6000, 64, 6000));
        // -45 to 45 inclusive is 91 blocks each way, so 8281 stone blocks are laid one level below
        // the origin.
        for (int x = -45; x <= 45; x++) for (int z = -45; z <= 45; z++) nightmare.setBlock(site.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        // releaseSite puts the prepared site back into the free pool, so the next Start is
        // expected to take it.
        NightmareArenaHelper.releaseSite(nightmare, site);
        ServerPlayer ally = host.login("Ally");
        try {
            makeAwakened(dev);
            use(dev, dream, seed);
            host.tick(2);
            // Blanking the element and rank after the party formed checks that fitness is tested
            // again at Start and not only when joining.
            aspect.setSourceElement("");
            aspect.setAspectRank(null);
            press(host, "Start");
            host.tick(2);
            assertEquals("No one in the party is fit to challenge this Nightmare anymore.", told(dev));

            makeAwakened(dev);
            makeAwakened(ally);
            // Ally joins directly on the server, and Start is pressed with no tick in between.
            use(ally, dream, seed);
            press(host, "Start");
            // Ticks one at a time, up to 100, until dev is in the Nightmare level, since the move
            // can take several ticks.
            for (int i = 0; i < 100 && dev.level() != nightmare; i++) host.tick();
            assertEquals(nightmare, dev.level(), "the party is taken into the Nightmare");
            assertEquals(nightmare, ally.level());
            assertFalse(host.client.screen instanceof NightmarePartyScreen, "the party screen is closed for the party");
        } finally {
            // Runs the instance handler's logout path for dev while dev stays connected, so dev
            // leaves the instance.
            NightmareInstanceHandler.onPlayerLoggedOut(dev);
            host.server.getPlayerList().remove(ally);
            host.tick(2);
            // the ended instance hands its site back to the pool: take it out again, keeping the others in order
            List<BlockPos> pooled = new ArrayList<>();
            // Drains the free pool with takeUsableFreeSite until it returns null, keeping every
            // site except this test's own in the order taken.
            for (BlockPos free; (free = NightmareArenaHelper.takeUsableFreeSite(nightmare)) != null; ) if (!free.equals(site)) pooled.add(free);
            // Releasing those sites again in the same order rebuilds the pool without the test's
            // site.
            pooled.forEach(free -> NightmareArenaHelper.releaseSite(nightmare, free));
            // Removes the stone floor laid under the site.
            for (int x = -45; x <= 45; x++) for (int z = -45; z <= 45; z++) nightmare.removeBlock(site.offset(x, -1, z), false);
            dream.removeBlock(seed, false);
            aspect.setSourceElement(element);
            aspect.setAspectRank(rank);
            host.client.setScreen(null);
        }
    }

    @Test
    void aRipeSeedOpensAGateThatSendsOutWavesUntilTheSeedIsGone() {
        ModHost host = TestGame.host();
        ServerPlayer dev = host.player();
        ServerLevel dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        ServerLevel overworld = host.server.overworld();
        SleepComponent sleep = dev.getData(PlayerDataAttachments.SLEEP.get());
        double sleepBefore = sleep.getSleepValue();
        BlockPos seed = new BlockPos(3000, 64, -3000);
        // The gate is expected at the seed's own coordinates, but in the overworld.
        BlockPos gate = seed;
        // The stand-in generates no terrain: the gate opens on a stone floor, where the tier's land creatures come out.
        for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) overworld.setBlock(gate.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        // The gate's block inflated by 8 gives a 17 by 17 by 17 box, used both to count invaders
        // and to discard them in finally.
        AABB around = new AABB(gate).inflate(8);
        try {
            // The seed is placed in the dream realm, and its block entity is configured with the
            // values 2 and 3 before any tick runs.
            dream.setBlock(seed, DawnBlockRegistry.NIGHTMARE_SEED.get().defaultBlockState(), 3);
            ((NightmareSeedBlockEntity) dream.getBlockEntity(seed)).configure(2, 3);
            // Three ticks are enough here for the gate to appear in the overworld at the seed's
            // coordinates.
            host.tick(3);
            assertTrue(overworld.getBlockState(gate).is(DawnBlockRegistry.NIGHTMARE_GATE.get()), "the ripe seed tears a gate open above it");
            assertEquals("A Nightmare Gate has torn open in the waking world...", told(dev));

            // 900 ticks, 45 seconds at 20 ticks per second, leaves time for at least one wave.
            host.tick(900);
            List<Mob> invaders = overworld.getEntitiesOfClass(Mob.class, around, Mob::isAlive);
            assertFalse(invaders.isEmpty(), "a wave pours out of the gate");
            // Only living mobs inside the box are counted against the bound of 22.
            assertTrue(invaders.size() <= 22, "no more than the tier's largest wave");

            // The seed is removed without drops, and another 900 ticks give the gate time to
            // close.
            dream.removeBlock(seed, false);
            host.tick(900);
            assertTrue(overworld.getBlockState(gate).isAir(), "the gate closes once its seed is gone");
        } finally {
            dream.removeBlock(seed, false);
            overworld.removeBlock(gate, false);
            for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) overworld.removeBlock(gate.offset(x, -1, z), false);
            overworld.getEntitiesOfClass(Mob.class, around, m -> true).forEach(Mob::discard);
            // The sleep value saved at the start is put back, so the long tick runs leave it as
            // found.
            sleep.setSleepValue(sleepBefore);
        }
    }
}
