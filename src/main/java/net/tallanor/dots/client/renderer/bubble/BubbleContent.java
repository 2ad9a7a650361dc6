package net.tallanor.dots.client.renderer.bubble;

import net.tallanor.dots.entities.echo.EchoTemplate;
import net.minecraft.world.item.ItemStack;

/**
 * The thing enclosed inside a {@linkplain BubbleProfile bubble}.
 */
public sealed interface BubbleContent {

    /** Renders a plain stand-in item. */
    record Item(ItemStack stack) implements BubbleContent {}

    /** Renders a live entity, built from an {@link EchoTemplate}. */
    record Echo(EchoTemplate template) implements BubbleContent {}
}
