package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The mod's death screen, opened in place of vanilla's {@code DeathScreen}
 * (see {@code NightmareOverScreenListener}). It offers what the vanilla screen offers: the cause
 * of death, a respawn button (spectate in hardcore) and the way back to the title screen, which
 * asks for confirmation outside hardcore. The buttons wake up after a second, as vanilla's do.
 */
public class NightmareOverScreen extends Screen {
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    /** Ticks before the buttons accept clicks, so a click meant for the game cannot respawn. */
    private static final int BUTTON_DELAY_TICKS = 20;

    @Nullable private final Component causeOfDeath;
    private final boolean hardcore;
    private final List<Button> exitButtons = new ArrayList<>();
    private int delayTicker;
    /**
     * The dead player a respawn was asked for. Respawning replaces the client's player, and vanilla
     * only closes its own death screen then, so this screen closes itself once the player changes.
     */
    @Nullable private LocalPlayer respawningPlayer;

    public NightmareOverScreen(@Nullable Component causeOfDeath, boolean hardcore) {
        super(Component.literal(hardcore ? "The Nightmare Is Over" : "Your Nightmare Ends"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    protected void init() {
        clearWidgets();
        delayTicker = 0;
        exitButtons.clear();

        int buttonWidth = ScreenLayout.clampSize(200, width, 4);
        int x = ScreenLayout.clampOrigin(width / 2 - buttonWidth / 2, buttonWidth, width, 4);
        int y = height / 4 + 72;

        Component respawnLabel = Component.literal(hardcore ? "Spectate World" : "Respawn");
        exitButtons.add(addRenderableWidget(Button.builder(respawnLabel, button -> {
                    respawn();
                    button.active = false;
                })
                .pos(x, y).size(buttonWidth, 20).build()));

        exitButtons.add(addRenderableWidget(Button.builder(Component.literal("Title Screen"),
                        button -> handleExitToTitleScreen())
                .pos(x, y + 24).size(buttonWidth, 20).build()));

        setButtonsActive(false);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        delayTicker++;
        if (delayTicker == BUTTON_DELAY_TICKS) {
            setButtonsActive(true);
        }
        Minecraft mc = Minecraft.getInstance();
        if (respawningPlayer != null && mc.player != null && mc.player != respawningPlayer && mc.screen == this) {
            mc.setScreen(null);
        }
    }

    private void setButtonsActive(boolean active) {
        for (Button button : exitButtons) {
            button.active = active;
        }
    }

    private void respawn() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            respawningPlayer = mc.player;
            mc.player.respawn();
        }
    }

    /** Hardcore leaves straight away; otherwise a confirmation offers to respawn instead. */
    private void handleExitToTitleScreen() {
        if (hardcore) {
            exitToTitleScreen();
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                exitToTitleScreen();
            } else {
                respawn();
                mc.setScreen(null);
            }
        },
                Component.literal("Are you sure you want to quit?"),
                Component.empty(),
                Component.literal("Title Screen"),
                Component.literal("Respawn")));
    }

    /** Disconnects (saving a single-player world) and returns to the title screen. */
    private void exitToTitleScreen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            mc.level.disconnect();
        }
        mc.disconnect(new GenericMessageScreen(Component.literal("Saving world")));
        mc.setScreen(new TitleScreen());
    }

    /** Vanilla's deep red death wash, darkened towards the bottom. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0x60500000, 0xA0140818);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        int centerX = width / 2;
        g.pose().pushPose();
        g.pose().scale(2.0F, 2.0F, 2.0F);
        g.drawCenteredString(font, title, centerX / 2, 30, GOLD_BRIGHT);
        g.pose().popPose();
        g.fill(centerX - 80, 84, centerX + 80, 85, GOLD_DIM);

        if (causeOfDeath != null) {
            g.drawCenteredString(font, causeOfDeath, centerX, 96, 0xFFFFFF);
        }
    }
}
