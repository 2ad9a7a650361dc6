package net.minecraft.network.chat;

/** Stand-in for Minecraft's ComponentContents: the own text of a component, without its siblings. */
public interface ComponentContents {
    String getText();
}
