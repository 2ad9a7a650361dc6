/*
 * Drives the skill system end to end through a running game host. Each test awakens the player
 * into an element's rank and arms modes in loadout slots, either through the real Ability Web
 * screen or the assignment packet. It then presses Z/X/C/V as simulated GLFW key events and checks
 * the server-side result: position, effects, essence, cooldown and mob health. Before each test
 * the player's data attachments are saved into `saved` and all but the soul core are reset; after
 * each test they are loaded back by the same list index. Helpers tick the host after every input
 * so client packets reach the server before the assertions run.
 */
package net.tallanor.dots.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.ModHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.client.screen.AbilityWebScreen;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.helpers.SkillTreeHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SAssignAbilityPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.PlayerDataComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnEffectRegistry;
import net.tallanor.dots.registry.SkillNodeRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Job 7: Skills - the Ability Web (I) assigns a mode to a loadout slot, Alt+wheel switches loadouts, Z/X/C/V cast
 * it (cost, cooldown, effect) for each kit, passive modes tick and hit, and casts and assignments are refused.
 */
class SkillsTest {
    /**
     * Slot index maps to key in this order, as the tests pair them: slot 0 with Z, 1 with X, 2
     * with C and 3 with V.
     */
    private static final int Z = GLFW.GLFW_KEY_Z, X = GLFW.GLFW_KEY_X, C = GLFW.GLFW_KEY_C, V = GLFW.GLFW_KEY_V;
    private final ModHost host = TestGame.host();
    /**
     * The order of this list is the pairing key for `saved`: entry i of `saved` holds the state of
     * attachment i, and `restore` depends on that.
     */
    private final List<AttachmentType<? extends PlayerDataComponent>> data = List.of(PlayerDataAttachments.ASPECT.get(),
            PlayerDataAttachments.LOADOUT.get(), PlayerDataAttachments.ATTRIBUTE.get(), PlayerDataAttachments.SCRATCH.get(),
            PlayerDataAttachments.SOUL_CORE.get(), PlayerDataAttachments.DREAM_REALM.get());
    /**
     * Filled by `freshSkillState` in `data` order; JUnit's default per-method lifecycle gives each
     * test a new instance, so this starts empty for every test.
     */
    private final List<CompoundTag> saved = new ArrayList<>();
    /**
     * Every zombie spawned through `zombie` is recorded here so `restore` can discard it.
     */
    private final List<Zombie> mobs = new ArrayList<>();
    /**
     * Re-read from the host after anything that moves the player between dimensions, as the
     * dream-walking test does, rather than trusting the reference taken in setup.
     */
    private ServerPlayer player;

    @BeforeEach
    void freshSkillState() {
        // A screen left open by an earlier test would receive the key presses instead of the
        // game's skill bindings.
        host.client.setScreen(null);
        player = host.player();
        // Every test starts at x 0.5, z 0.5 facing yaw 0, which in Minecraft looks along +Z; the
        // position checks rely on this, e.g. an 8-block step ends at z 0.5 + 8 = 8.5.
        player.teleportTo(host.server.overworld(), 0.5, 64, 0.5, 0, 0);
        for (AttachmentType<? extends PlayerDataComponent> type : data) {
            CompoundTag tag = new CompoundTag();
            player.getData(type).save(tag, null);
            saved.add(tag);
            // The soul core keeps its state (the tests set essence directly where it matters),
            // while every other attachment is reset by loading an empty tag.
            if (type != PlayerDataAttachments.SOUL_CORE.get()) player.getData(type).load(new CompoundTag(), null);
        }
        player.removeAllEffects();
        host.tick(2);
    }

    @AfterEach
    void restore() {
        host.client.setScreen(null);
        // Releases every key a test may have left held, Left Alt included from `scroll`, so no
        // press carries over into the next test.
        for (int key : new int[] {Z, X, C, V, GLFW.GLFW_KEY_LEFT_ALT}) key(key, false);
        host.tick(2);
        mobs.forEach(Zombie::discard);
        player = host.player();
        // Loads each attachment back from the tag saved at the same index in setup.
        for (int i = 0; i < data.size(); i++) player.getData(data.get(i)).load(saved.get(i), null);
        // Pushes the restored aspect to the client so client-side checks in later tests see it.
        AspectRankHelper.syncAspect(player, player.getData(PlayerDataAttachments.ASPECT));
        player.removeAllEffects();
        player.teleportTo(host.server.overworld(), 0.5, 64, 0.5, 0, 0);
        host.tick(2);
    }

    @Test
    void shadowStepAssignedInTheAbilityWebAndCastWithZ() throws Exception {
        // Shadow rank level 0 with only `shadow_step` granted.
        awaken(Element.SHADOW, "shadow_kit", 0, "shadow_step");
        // Node `shadow_step`, its first mode row, dock slot 0 (the Z key).
        assignThroughWeb("shadow_step", 0, 0);
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT);
        assertEquals("shadow_step", loadout.getAbilityForSlot(0));
        assertEquals("shadow_step", host.client.player.getData(PlayerDataAttachments.LOADOUT).getAbilityForSlot(0), "synced to the client");

        // Starting at z 0.5 and facing +Z, the step lands at 8.5; the essence left is 80, the same
        // drop the refusal test shows when 100 falls to 80 for one cast.
        cast(Z);
        assertEquals(8.5, player.getZ(), 1e-6, "stepped 8 blocks along the look");
        assertTrue(player.hasEffect(MobEffects.INVISIBILITY));
        assertEquals(80.0, essence(), 1e-6);
        // The 60-tick cooldown has already begun running down over the ticks `cast` waits, so
        // between 56 and 59 remain.
        assertCooldown(loadout, 0, 60);
        assertEquals(2.0f, loadout.getAbilityMastery("shadow_step"));
    }

    @Test
    void altWheelSwitchesTheLoadoutTheKeysCast() {
        awaken(Element.SHADOW, "shadow_kit", 0, "shadow_step");
        assign(0, "shadow_step");
        // A scroll without Alt must leave the loadout index at 0.
        scroll(false, 1);
        assertEquals(0, player.getData(PlayerDataAttachments.LOADOUT).getCurrentLoadoutIndex(), "no switch without Alt");
        scroll(true, 1);
        assertEquals(1, player.getData(PlayerDataAttachments.LOADOUT).getCurrentLoadoutIndex());
        // Loadout index 1 has nothing in slot 0, so Z does nothing and z stays at 0.5.
        cast(Z);
        assertEquals(0.5, player.getZ(), 1e-6, "loadout 2 has nothing in slot Z");
        scroll(true, -1);
        assertEquals(0, player.getData(PlayerDataAttachments.LOADOUT).getCurrentLoadoutIndex());
        // Back on loadout 0, the armed step moves the player from z 0.5 to 8.5.
        cast(Z);
        assertEquals(8.5, player.getZ(), 1e-6);
    }

    @Test
    void runeBrandMarksTheLookedAtFoeAndFlaresAfterItsFuse() {
        awaken(Element.RUNE, "rune_kit", 0, "rune_brand");
        // The `.brand` suffix picks a specific mode of the node rather than the node id alone.
        assign(1, "rune_brand.brand");
        // Five blocks straight ahead along the +Z look line, so the looked-at target is this
        // zombie.
        Zombie zombie = zombie(0.5, 5.5);
        cast(X);
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        // No damage is dealt at cast time; the zombie is still at its full 20 health.
        assertEquals(20.0f, zombie.getHealth());
        assertEquals(80.0, essence(), 1e-6);
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 1, 100);
        // After 40 ticks the fuse has run out: health goes from 20 to 10, and with armor set to 0
        // the 10 soul damage is not reduced.
        host.tick(40);
        assertEquals(10.0f, zombie.getHealth(), 1e-4, "the brand flares for 10 soul damage");
    }

    @Test
    void soulFlameIgnitesAndDrainsEssenceEachTick() {
        awaken(Element.LIGHT, "light_kit", 0, "soul_flame");
        assign(2, "soul_flame");
        cast(C);
        double lit = essence();
        // The window allows for the ticks `cast` runs: 100 − 30 = 70 at ignition, minus 0.5 per
        // tick that has passed since.
        assertTrue(lit < 70.0 && lit > 67.0, "30 to ignite, then 0.5 a tick: " + lit);
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 2, 200);
        // Ten ticks at 0.5 a tick drain exactly 5 essence.
        host.tick(10);
        assertEquals(lit - 5.0, essence(), 1e-6);
        assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE) && player.hasEffect(MobEffects.REGENERATION)
                && player.hasEffect(MobEffects.DAMAGE_BOOST));
    }

    @Test
    void draconicRoarWeakensAndPushesBackNearbyFoes() {
        awaken(Element.DRAGON, "dragon_kit", 0, "draconic_roar");
        assign(3, "draconic_roar");
        // Three blocks ahead is inside the roar's reach; the zombie 20 blocks ahead is outside it.
        Zombie near = zombie(0.5, 3.5);
        Zombie far = zombie(0.5, 20.5);
        cast(V);
        // Amplifier 1 is Weakness at its second level.
        assertEquals(1, near.getEffect(MobEffects.WEAKNESS).getAmplifier());
        // The player faces +Z, so being pushed away shows up as +Z velocity.
        assertTrue(near.getDeltaMovement().z > 1.0, "pushed away from the roar");
        assertFalse(far.hasEffect(MobEffects.WEAKNESS));
        // The roar costs 25, leaving 75.
        assertEquals(75.0, essence(), 1e-6);
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 3, 160);
    }

    @Test
    void soulStrikeHitsTheNearestFoe() {
        awaken(Element.SOUL, "soul_kit", 0, "soul_strike");
        assign(0, "soul_strike");
        // The near zombie is 2 blocks to the side and the farther one 3.5 blocks ahead, so the
        // target is picked by distance, not by where the player looks.
        Zombie near = zombie(2.5, 0.5);
        Zombie farther = zombie(0.5, 4.0);
        cast(Z);
        // 20 − 8 = 12, with armor at 0 so the strike is not reduced.
        assertEquals(12.0f, near.getHealth(), 1e-4);
        assertEquals(20.0f, farther.getHealth());
        assertEquals(80.0, essence(), 1e-6);
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 0, 30);
    }

    @Test
    void rollTheDiceFromGamblingAddictAndUnshakableStance() {
        awaken(Element.SOUL, "soul_kit", 0, "unshakable_stance");
        // Adding the attribute alone, with no rank change, must unlock the `roll_the_dice` node
        // after a couple of ticks.
        player.getData(PlayerDataAttachments.ATTRIBUTE).addAttribute(AttributeRegistry.GAMBLING_ADDICT);
        host.tick(2);
        assertTrue(SkillTreeHelper.isNodeUnlocked(player, "roll_the_dice"), "the Gambling Addict attribute grants the technique");
        assign(0, "roll_the_dice");
        assign(1, "unshakable_stance");

        cast(Z);
        String type = player.getData(PlayerDataAttachments.ATTRIBUTE).getDiceKeyType();
        assertTrue(Set.of("Bonus", "Resistance", "Vulnerability").contains(type), "dice rolled: " + type);
        assertFalse(player.getData(PlayerDataAttachments.ATTRIBUTE).getDiceKey().isEmpty());
        // The dice cost 50, and the cooldown is 12000 ticks.
        assertEquals(50.0, essence(), 1e-6);
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 0, 12000);

        // The stance costs 20 more, taking essence from 50 to 30, and sets full knockback
        // resistance plus Resistance at amplifier 1.
        cast(X);
        assertEquals(1.0, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertEquals(30.0, essence(), 1e-6);
        // Within 100 ticks the stance has ended and knockback resistance is back to 0.
        host.tick(100);
        assertEquals(0.0, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6, "the stance wears off");
    }

    @Test
    void dreamWalkingAtRankThreeWalksOutOfTheDreamRealmAndBackIn() {
        // No abilities are passed; the assertion below shows that rank level 2 itself grants
        // `dream_walking`.
        awaken(Element.DRAGON, "dragon_kit", 2);
        assertTrue(SkillTreeHelper.isNodeUnlocked(player, "dream_walking"), "granted by the rank");
        assign(0, "dream_walking.walk");
        // A 3-tick Sleepy effect; the 20 ticks below let it run out, which moves the player into
        // the Dream Realm.
        player.addEffect(new MobEffectInstance(DawnEffectRegistry.SLEEPY, 3, 0));
        host.tick(20);
        // The dimension change can leave a different player reference, so it is re-read.
        player = host.player();
        assertEquals(DawnDimensionRegistry.DREAM_REALM_KEY, player.level().dimension(), "the sleepy effect ran out");
        // The arrival point and the essence are recorded for the return trip and the cost check.
        Vec3 arrival = player.position();
        double full = essence();

        // The walk costs 80 and brings the player out at the setup position of 0.5, 64, 0.5, where
        // the Sleepy effect was taken.
        cast(Z);
        player = host.player();
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(new Vec3(0.5, 64, 0.5), player.position(), "out where the player fell asleep");
        assertEquals(full - 80.0, essence(), 1e-6);
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 0, 200);

        // Waits out the 200-tick cooldown so the second walk is allowed.
        host.tick(200);
        cast(Z);
        player = host.player();
        assertEquals(DawnDimensionRegistry.DREAM_REALM_KEY, player.level().dimension());
        assertEquals(arrival, player.position(), "back in where the player left the realm");
    }

    @Test
    void passiveSoulModesTickAndActOnHits() {
        // Both modes are passive: they are never assigned to a slot, yet they act after a tick and
        // on hits.
        awaken(Element.SOUL, "soul_kit", 1, "soul_devouring", "core_fracture");
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        host.tick();
        assertEquals(250.0, soul.getMaxSoulSaturation(), 1e-6, "core fracture lifts the saturation cap each tick");
        // Essence is lowered to 10 so the +30 from the hit shows as exactly 40 and is not capped.
        soul.setSoulEssence(10.0);
        double max = soul.getMaxSoulEssence();
        // One block ahead, within melee reach of a plain `attack`.
        Zombie zombie = zombie(0.5, 1.5);

        player.attack(zombie);
        assertTrue(zombie.getHealth() < 20.0f);
        assertEquals(40.0, soul.getSoulEssence(), 1e-6, "soul devouring restores 30 a hit");
        // The pool grows by 1% per hit, e.g. a maximum of 100 becomes 101.
        assertEquals(max * 1.01, soul.getMaxSoulEssence(), 1e-6, "core fracture grows the pool by 1% a hit");
    }

    @Test
    void ambushArmsTheNextHitAndVanishEndsWithIt() {
        awaken(Element.SHADOW, "shadow_kit", 1, "shadow_stealth");
        // Ambush goes in slot 0 (Z) and vanish in slot 1 (X); both are cast before the hit below.
        assign(0, "shadow_stealth.ambush");
        assign(1, "shadow_stealth.vanish");
        Zombie zombie = zombie(0.5, 1.5);
        cast(Z);
        cast(X);
        assertTrue(player.hasEffect(MobEffects.INVISIBILITY));

        player.attack(zombie);
        assertEquals(12.0f, zombie.getHealth(), 1e-4, "the ambush's 8 soul damage, within the fist's hurt time, tops the hit up to 8");
        assertTrue(zombie.hasEffect(MobEffects.BLINDNESS), "the ambush blinds the one it strikes");
        assertFalse(player.hasEffect(MobEffects.INVISIBILITY), "attacking ends the vanish");
    }

    @Test
    void rallyCastsOnReleaseAndNotAgainDuringItsCooldown() {
        awaken(Element.DRAGON, "dragon_kit", 1, "commanding_voice");
        assign(0, "commanding_voice.rally");
        double full = essence();
        // The rally resolves on release, which `cast` sends two ticks after the press.
        cast(Z);
        assertTrue(player.hasEffect(MobEffects.DAMAGE_BOOST), "the released call bolsters the caster");
        double afterFirst = essence();
        assertTrue(afterFirst < full, "the call costs essence by its charge");
        assertCooldown(player.getData(PlayerDataAttachments.LOADOUT), 0, 200);

        // Twenty ticks is well inside the 200-tick cooldown, so the second press must charge
        // nothing.
        host.tick(20);
        cast(Z);
        assertEquals(afterFirst, essence(), 1e-6, "the start is refused on cooldown, and so is its release");
    }

    @Test
    void castsAndAssignmentsAreRefused() throws Exception {
        key(GLFW.GLFW_KEY_I, true);
        key(GLFW.GLFW_KEY_I, false);
        assertNull(host.client.screen, "no Ability Web before the First Nightmare");
        assertTrue(lastClientMessage().contains("haven't proven your Aspect"));

        awaken(Element.SHADOW, "shadow_kit", 0, "shadow_step");
        // Confirms that `nightfall` really is locked before trying to arm it through the web.
        assertFalse(SkillTreeHelper.isNodeUnlocked(player, "nightfall"));
        // Node `nightfall`, mode row 0, dock slot 1; the click is refused, so slot 1 stays empty.
        assignThroughWeb("nightfall", 0, 1);
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT);
        assertNull(loadout.getAbilityForSlot(1), "a locked node's mode cannot be armed");
        assign(2, "soul_devouring");
        assertNull(loadout.getAbilityForSlot(2), "a passive mode is not put in a slot");

        assign(0, "shadow_step");
        // 10 essence is less than the step's 20 cost, so the cast is refused without charging
        // essence or starting a cooldown.
        player.getData(PlayerDataAttachments.SOUL_CORE).setSoulEssence(10.0);
        cast(Z);
        assertEquals(0.5, player.getZ(), 1e-6, "not enough essence");
        assertEquals(10.0, essence(), 1e-6);
        assertFalse(loadout.isAbilityOnCooldown(0, "shadow_step"));

        player.getData(PlayerDataAttachments.SOUL_CORE).setSoulEssence(100.0);
        // The first press steps from z 0.5 to 8.5; the second, still on cooldown, leaves z and the
        // 80 essence unchanged.
        cast(Z);
        cast(Z);
        assertEquals(8.5, player.getZ(), 1e-6, "the second press is on cooldown");
        assertEquals(80.0, essence(), 1e-6);
        // After 60 ticks the cooldown has expired and a third press steps a further 8 blocks, to
        // 16.5.
        host.tick(60);
        cast(Z);
        assertEquals(16.5, player.getZ(), 1e-6, "castable again once the cooldown ran out");
    }

    // ---- the player's part ----

    /** Gives the player the element's rank through AspectRankHelper.applyRank and the abilities its kit grants at that rank. */
    private void awaken(Element element, String kit, int rankLevel, String... abilities) {
        // Sets the source element, builds a rank for that element, level and kit, and applies it;
        // each requested ability must be eligible at that level (with an empty set of
        // already-owned abilities) before it is added; then it syncs. Essence regeneration is set
        // to 0 so essence changes only through casts and passives, which keeps the exact essence
        // checks valid.
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        aspect.setSourceElement(element.getId());
        AbstractAspectRank rank = AspectRankRegistry.reconstruct(element, rankLevel, null, null, kit, null);
        AspectRankHelper.applyRank(player, aspect, rank);
        for (String ability : abilities) {
            assertTrue(rank.getAbilityKit().getEligibleAbilities(rankLevel, Set.of()).contains(ability), ability + " in " + kit);
            aspect.addAbility(ability);
        }
        AspectRankHelper.syncAspect(player, aspect);
        player.getData(PlayerDataAttachments.SOUL_CORE).setSoulEssenceRegen(0.0);
        host.tick(2);
    }

    /** What the Ability Web's dock click sends. */
    private void assign(int slot, String modeId) {
        // Sends the same packet the dock click would, bypassing the screen; the first argument is
        // fixed at 0 here, and two ticks let the server handle it.
        DawnNetwork.sendToServer(new C2SAssignAbilityPacket(0, slot, modeId));
        host.tick(2);
    }

    /** I opens the web; click the node, its mode row in the side panel, then the dock slot; Escape closes it. */
    private void assignThroughWeb(String nodeId, int modeIndex, int slot) throws Exception {
        key(GLFW.GLFW_KEY_I, true);
        key(GLFW.GLFW_KEY_I, false);
        AbilityWebScreen web = assertInstanceOf(AbilityWebScreen.class, host.client.screen);
        // where the web lays the node and the mode rows out (the screen's own private layout)
        Map<?, ?> positions = (Map<?, ?>) call(web, "computePositions", SkillTreeHelper.getVisibleNodeIds(host.client.player));
        double[] at = (double[]) positions.get(nodeId);
        click((int) call(web, "screenX", at[0]), (int) call(web, "screenY", at[1]));
        SkillNode node = SkillNodeRegistry.getNode(nodeId);
        // Width, header height and row top are recomputed with the same offsets the screen lays
        // out: 4 less than the panel width, and rows starting 4 + 6 px below the header.
        int panelWidth = (int) call(web, "sidePanelWidth") - 4;
        int rowsTop = 4 + 6 + (int) call(web, "headerHeight", node, panelWidth);
        Object row = ((List<?>) call(web, "computeModeRows", node, panelWidth, rowsTop)).get(modeIndex);
        // A mode row exposes its y position only through a non-public `top()` accessor, so the
        // accessor is opened reflectively.
        Method top = row.getClass().getDeclaredMethod("top");
        top.setAccessible(true);
        // Clicks the middle of the side panel, 2 px below the top of the chosen row.
        click(web.width - panelWidth / 2, (int) top.invoke(row) + 2);
        // Dock slot k is clicked at x = 8 + 60k + 20 and y = height − 20; for slot 1 that is x 88.
        click(8 + slot * 60 + 20, web.height - 56 + 26 + 10);
        key(GLFW.GLFW_KEY_ESCAPE, true);
        key(GLFW.GLFW_KEY_ESCAPE, false);
        assertNull(host.client.screen);
        host.tick(2);
    }

    /**
     * Returns the result of the first declared method on the runtime class whose name and
     * parameter count match; inherited methods are not searched, and among same-count overloads
     * the one taken depends on reflection's unspecified order; if none matches it throws
     * NoSuchMethodException.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void click(int guiX, int guiY) {
        // Converts GUI coordinates to window pixels through the GUI scale; at scale 2, GUI (10,
        // 20) becomes (20, 40). It then sends a full left-button press and release at that point.
        double scale = (double) host.client.getWindow().getScreenWidth() / host.client.getWindow().getGuiScaledWidth();
        host.client.mouseHandler.onMove(0, guiX * scale, guiY * scale);
        host.client.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        host.client.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
    }

    private void key(int key, boolean down) {
        host.client.keyboardHandler.keyPress(0, key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    /** Press and release a skill key; the client sends the start and end packets, the server casts. */
    private void cast(int key) {
        // Two ticks between press and release let the start packet reach the server before the end
        // packet, and two more let the cast resolve.
        key(key, true);
        host.tick(2);
        key(key, false);
        host.tick(2);
    }

    private void scroll(boolean alt, double delta) {
        // Alt is held only around the scroll event and released before the ticks, so it never
        // stays down afterwards.
        key(GLFW.GLFW_KEY_LEFT_ALT, alt);
        host.client.mouseHandler.onScroll(0, 0, delta);
        key(GLFW.GLFW_KEY_LEFT_ALT, false);
        host.tick(2);
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(host.server.overworld());
        // Armor is set to 0 so the health checks match raw damage; every spawn is tracked for
        // cleanup.
        zombie.moveTo(x, 64, z, 0, 0);
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        host.server.overworld().addFreshEntity(zombie);
        mobs.add(zombie);
        return zombie;
    }

    private double essence() {
        return player.getData(PlayerDataAttachments.SOUL_CORE).getSoulEssence();
    }

    private static void assertCooldown(LoadoutComponent loadout, int slot, int cooldown) {
        int left = loadout.getCooldownForSlot(slot);
        // The window is strict on both sides: for 60, only 56 through 59 pass, which proves the
        // cooldown has started and has already counted down.
        assertTrue(left > cooldown - 5 && left < cooldown, "cooldown " + cooldown + " started: " + left);
    }

    private String lastClientMessage() {
        List<Component> told = host.client.player.getReceivedMessages();
        // Gives "" when there are no messages, so a `contains` check fails cleanly instead of
        // throwing.
        return told.isEmpty() ? "" : told.get(told.size() - 1).getString();
    }
}
