package net.minecraft.client.gui.screens;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's DeathScreen: the "You Died!" screen, with the cause of death and hardcore flag. */
public class DeathScreen extends Screen {
    @Nullable
    private final Component causeOfDeath;
    private final boolean hardcore;

    public DeathScreen(@Nullable Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
