/*
 * Registers a client-side /weave bubble command tree whose subcommands open a preview screen, add
 * a placement to BubbleItemLevelRenderer's shared list, or empty that list. Profile names go
 * through resolve, which reports unknown names along with the known ids. Each executor returns 0
 * when lookup, parsing or the world check fails, and 1 otherwise. The accent branch derives a new
 * profile from a base and a hex colour, then reuses the same preview and place helpers. The item
 * shown comes from held(), which copies a hand item or falls back to a diamond.
 */
package net.tallanor.dots.client.renderer.bubble;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Locale;

import net.tallanor.dots.client.screen.BubblePreviewScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client command for previewing and placing bubble profiles around the held item.
 */
public final class BubbleDebugCommand {

    /**
     * ids() is called on every suggestion request, so both the profile and base arguments always
     * offer the current id list.
     */
    private static final SuggestionProvider<CommandSourceStack> PROFILES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(BubbleProfile.ids(), builder);

    private BubbleDebugCommand() {}

    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Brigadier rejects a radius outside 0.05–64 or a distance outside 0.5–256 at parse time
        // with its own error, before any executor here runs.
        event.getDispatcher().register(Commands.literal("weave")
            .then(Commands.literal("bubble")

                // /weave bubble preview [<profile>]
                // Opens the preview screen.
                .then(Commands.literal("preview")
                    .executes(ctx -> preview(BubbleProfile.SOAP))
                    .then(Commands.argument("profile", StringArgumentType.word())
                        .suggests(PROFILES)
                        .executes(ctx -> {
                            // resolve has already sent the failure message, so returning 0 only
                            // marks the command as failed.
                            BubbleProfile profile = resolve(ctx, "profile");
                            return profile == null ? 0 : preview(profile);
                        })))

                // /weave bubble place <profile> <radius> <distance>
                // Places the held item in a bubble along the look vector.
                .then(Commands.literal("place")
                    .then(Commands.argument("profile", StringArgumentType.word())
                        .suggests(PROFILES)
                        .then(Commands.argument("radius", FloatArgumentType.floatArg(0.05f, 64f))
                            .then(Commands.argument("distance", FloatArgumentType.floatArg(0.5f, 256f))
                                .executes(ctx -> {
                                    BubbleProfile profile = resolve(ctx, "profile");
                                    if (profile == null) return 0;
                                    return place(ctx, profile,
                                            FloatArgumentType.getFloat(ctx, "radius"),
                                            FloatArgumentType.getFloat(ctx, "distance"));
                                })))))

                // /weave bubble accent <base> <colour> [<radius> <distance>]
                // Builds an accented variant of a profile, then previews or places it.
                .then(Commands.literal("accent")
                    .then(Commands.argument("base", StringArgumentType.word())
                        .suggests(PROFILES)
                        .then(Commands.argument("colour", StringArgumentType.word())
                            .executes(ctx -> {
                                // Without radius and distance the accented profile is previewed;
                                // the longer form below places it, and both go through the same
                                // builder.
                                BubbleProfile v = buildAccented(ctx);
                                return v == null ? 0 : preview(v);
                            })
                            .then(Commands.argument("radius", FloatArgumentType.floatArg(0.05f, 64f))
                                .then(Commands.argument("distance", FloatArgumentType.floatArg(0.5f, 256f))
                                    .executes(ctx -> {
                                        BubbleProfile v = buildAccented(ctx);
                                        if (v == null) return 0;
                                        return place(ctx, v,
                                                FloatArgumentType.getFloat(ctx, "radius"),
                                                FloatArgumentType.getFloat(ctx, "distance"));
                                    }))))))

                // /weave bubble clear
                .then(Commands.literal("clear")
                    .executes(ctx -> {
                        // Every placement in every dimension is removed, not only those in the
                        // current one.
                        BubbleItemLevelRenderer.clear();
                        ctx.getSource().sendSuccess(() -> Component.literal("Cleared all bubbles."), false);
                        return 1;
                    }))));
    }

    // ------------------------------------------------------------------------
    // Sub-command implementations
    // ------------------------------------------------------------------------

    private static int preview(BubbleProfile profile) {
        Minecraft mc = Minecraft.getInstance();
        // Open the screen in a later client task rather than during command execution.
        mc.execute(() -> mc.setScreen(new BubblePreviewScreen(profile, held())));
        // The command reports success as soon as the task is queued; held() runs inside that task,
        // so it reads the hand when the screen opens.
        return 1;
    }

    private static int place(CommandContext<CommandSourceStack> ctx, BubbleProfile profile,
                             float radius, float distance) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Without a player or a loaded level there is no eye position or dimension, so the command
        // returns 0 with no message.
        if (player == null || mc.level == null) return 0;

        // The look vector is a unit vector scaled by distance. For example, facing along +X from
        // eye (0, 65.6, 0) with distance 4 gives (4, 65.6, 0).
        Vec3 pos = player.getEyePosition().add(player.getLookAngle().scale(distance));
        // held() returns a copy, so later changes to the inventory slot do not alter the placed
        // item.
        ItemStack stack = held();
        // The five-argument Placement constructor supplies the default slow spin and gentle bob.
        BubbleItemLevelRenderer.add(new BubbleItemLevelRenderer.Placement(
                mc.level.dimension(), pos, stack, profile, radius));

        // The chat feedback rounds the radius to two decimals and the coordinates to one.
        ctx.getSource().sendSuccess(() -> Component.literal(String.format(
                "Placed %s bubble around %s (r=%.2f) at %.1f, %.1f, %.1f",
                profile.id(), stack.getHoverName().getString(), radius,
                pos.x, pos.y, pos.z)), false);
        return 1;
    }

    private static BubbleProfile buildAccented(CommandContext<CommandSourceStack> ctx) {
        BubbleProfile base = resolve(ctx, "base");
        if (base == null) return null;

        // Every '#' is stripped, so #9C6BFF and 9C6BFF parse the same; the stripped text also
        // forms the variant's id.
        String raw = StringArgumentType.getString(ctx, "colour").replace("#", "");
        int rgb;
        try {
            // The value is parsed as base 16 with no length check, so "FF" gives 0x0000FF; text
            // that is not hex lands in the catch and returns null after the failure message.
            rgb = Integer.parseInt(raw, 16);
        } catch (NumberFormatException e) {
            ctx.getSource().sendFailure(Component.literal(
                    "Colour must be hex RRGGBB, for example 9C6BFF - got '" + raw + "'"));
            return null;
        }

        // The id suffix is lowercased, so a base with id B and colour 9C6BFF or 9c6bff both yield
        // B_9c6bff.
        return BubbleProfile.variant(base)
                .accent(rgb)
                .id(base.id() + "_" + raw.toLowerCase(Locale.ROOT))
                .build();
    }

    /** The main-hand item, else the off-hand item, else a diamond, so every command renders something. */
    private static ItemStack held() {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player, for example before joining a world, a diamond is still returned.
        if (player == null) return new ItemStack(Items.DIAMOND);

        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
        // The stack is copied so the preview or placement keeps its own instance, separate from
        // the inventory slot.
        if (!main.isEmpty()) return main.copy();

        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
        return off.isEmpty() ? new ItemStack(Items.DIAMOND) : off.copy();
    }

    private static BubbleProfile resolve(CommandContext<CommandSourceStack> ctx, String argument) {
        String id = StringArgumentType.getString(ctx, argument);
        // byId gives null for an unknown id; the failure message then lists all known ids so the
        // user can retry.
        BubbleProfile profile = BubbleProfile.byId(id);
        if (profile == null) {
            ctx.getSource().sendFailure(Component.literal(
                    "Unknown bubble profile '" + id + "'. Known: "
                            + String.join(", ", BubbleProfile.ids())));
        }
        // Null comes back after the message has been sent, so callers only need to return 0.
        return profile;
    }
}
