/*
 * Registers a client-side Brigadier tree under weave soulsun. Each branch turns its arguments into
 * a sun profile or atmosphere, then opens the preview screen, adds a placement to
 * SoulSeaSunLevelRenderer, or installs the atmosphere through SoulSeaEnvironment. An unknown id or
 * bad input sends a failure message and returns 0; success returns 1.
 */
package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.tallanor.dots.client.screen.SoulSeaSunPreviewScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client command tree for previewing and tuning sun profiles in-world.
 *
 * <pre>
 * /weave soulsun preview [profile]          preview screen (default: black hole profile)
 * /weave soulsun place &lt;profile&gt; &lt;radius&gt; &lt;distance&gt;   sun along the player's look direction
 * /weave soulsun variant &lt;base&gt; &lt;hex&gt; &lt;horizon&gt; &lt;cracks&gt; [radius distance]
 * /weave soulsun atmosphere &lt;id&gt;       repaint the whole Soul Sea atmosphere
 * /weave soulsun clear                      wipe all placed suns
 * </pre>
 */
public final class SoulSeaSunDebugCommand {
    /**
     * These only drive tab completion: the word argument still accepts any text, which resolve
     * checks later.
     */
    private static final SuggestionProvider<CommandSourceStack> PROFILES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(SoulSeaSunProfile.ids(), builder);

    private static final SuggestionProvider<CommandSourceStack> ATMOSPHERES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(SoulSeaAtmosphere.ids(), builder);

    private SoulSeaSunDebugCommand() {
    }

    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // With no profile argument, preview falls back to SoulSeaSunProfile.BLACK_HOLE.
        event.getDispatcher().register(Commands.literal("weave").then(Commands.literal("soulsun")
                .then(Commands.literal("preview")
                        .executes(ctx -> preview(ctx, SoulSeaSunProfile.BLACK_HOLE))
                        .then(Commands.argument("profile", StringArgumentType.word()).suggests(PROFILES)
                                .executes(ctx -> {
                                    SoulSeaSunProfile profile = resolve(ctx, "profile");
                                    // resolve has already reported the unknown id, so returning 0
                                    // just marks the command as failed.
                                    return profile == null ? 0 : preview(ctx, profile);
                                })))
                .then(Commands.literal("place")
                        .then(Commands.argument("profile", StringArgumentType.word()).suggests(PROFILES)
                                .then(Commands.argument("radius", FloatArgumentType.floatArg(0.1F, 4096.0F))
                                        .then(Commands.argument("distance", FloatArgumentType.floatArg(1.0F, 30000.0F))
                                                .executes(SoulSeaSunDebugCommand::place)))))
                .then(Commands.literal("variant")
                        .then(Commands.argument("base", StringArgumentType.word()).suggests(PROFILES)
                                .then(Commands.argument("colour", StringArgumentType.word())
                                        .then(Commands.argument("horizon", BoolArgumentType.bool())
                                                .then(Commands.argument("cracks", BoolArgumentType.bool())
                                                        .executes(ctx -> {
                                                            // Without radius and distance the variant is only
                                                            // previewed; with both it is placed in the world, as
                                                            // in place.
                                                            SoulSeaSunProfile v = buildVariant(ctx);
                                                            return v == null ? 0 : preview(ctx, v);
                                                        })
                                                        .then(Commands.argument("radius", FloatArgumentType.floatArg(0.1F, 4096.0F))
                                                                .then(Commands.argument("distance", FloatArgumentType.floatArg(1.0F, 30000.0F)).executes(ctx -> {
                                                                    SoulSeaSunProfile v = buildVariant(ctx);
                                                                    if (v == null) return 0;
                                                                    return placeProfile(ctx, v,
                                                                            FloatArgumentType.getFloat(ctx, "radius"),
                                                                            FloatArgumentType.getFloat(ctx, "distance"));
                                                                }))))))))
                .then(Commands.literal("atmosphere")
                        .then(Commands.argument("id", StringArgumentType.word()).suggests(ATMOSPHERES)
                                .executes(SoulSeaSunDebugCommand::applyAtmosphere)))
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            // This empties the placement list, which affects every dimension.
                            SoulSeaSunLevelRenderer.clear();
                            ctx.getSource().sendSuccess(() -> Component.literal("Cleared all Soul Sea suns."), false);
                            return 1;
                        }))));
    }

    private static int applyAtmosphere(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        // A null result means the id is unknown; the failure message lists every known id.
        SoulSeaAtmosphere atmosphere = SoulSeaAtmosphere.byId(id);
        if (atmosphere == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown atmosphere '" + id
                    + "'. Known: " + String.join(", ", SoulSeaAtmosphere.ids())));
            return 0;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Installing an atmosphere needs a live player and level, because a new dome is positioned
        // from the player.
        if (player == null || mc.level == null) {
            return 0;
        }
        // Reuse the current dome, or centre a new one on the player.
        SoulSeaEnvironment.Dome dome = SoulSeaEnvironment.dome();
        // An existing dome keeps its position, so switching atmospheres does not move it.
        // Otherwise the player's X, Z and Y are passed in the constructor's argument order.
        if (dome == null) {
            dome = new SoulSeaEnvironment.Dome(player.getX(), player.getZ(), player.getY(), 72.0F);
        }
        SoulSeaEnvironment.set(atmosphere, dome);
        if (mc.levelRenderer != null) {
            // Makes the level renderer rebuild all of its render state, so what it has already
            // built is redone after the new atmosphere is set.
            mc.levelRenderer.allChanged();
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Soul Sea atmosphere: " + id), false);
        return 1;
    }

    private static int preview(CommandContext<CommandSourceStack> ctx, SoulSeaSunProfile profile) {
        Minecraft mc = Minecraft.getInstance();
        // mc.execute queues the screen change as a client task instead of switching screens while
        // the command is still being handled.
        mc.execute(() -> mc.setScreen(new SoulSeaSunPreviewScreen(profile)));
        return 1;
    }

    private static int place(CommandContext<CommandSourceStack> ctx) {
        SoulSeaSunProfile profile = resolve(ctx, "profile");
        if (profile == null) {
            return 0;
        }
        return placeProfile(ctx, profile,
                FloatArgumentType.getFloat(ctx, "radius"),
                FloatArgumentType.getFloat(ctx, "distance"));
    }

    private static int placeProfile(CommandContext<CommandSourceStack> ctx, SoulSeaSunProfile profile, float radius, float distance) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            return 0;
        }
        // The look vector is a unit vector, so the sun sits exactly distance blocks from the eyes.
        // For example, eyes at (0, 64, 0) looking along +X with distance 500 give (500, 64, 0).
        Vec3 pos = player.getEyePosition().add(player.getLookAngle().scale(distance));
        // The current dimension is stored with the placement, so the sun is drawn only while the
        // player is in that dimension.
        SoulSeaSunLevelRenderer.add(new SoulSeaSunLevelRenderer.Placement(mc.level.dimension(), pos, profile, radius));
        ctx.getSource().sendSuccess(() -> Component.literal(String.format(
                "Placed %s (r=%.1f) at %.1f, %.1f, %.1f", profile.id(), radius, pos.x, pos.y, pos.z)), false);
        return 1;
    }

    private static SoulSeaSunProfile buildVariant(CommandContext<CommandSourceStack> ctx) {
        SoulSeaSunProfile base = resolve(ctx, "base");
        if (base == null) {
            return null;
        }
        // Removing '#' lets both #3CFF9E and 3CFF9E parse. 3CFF9E gives 60·65536 + 255·256 + 158 =
        // 3997598.
        String raw = StringArgumentType.getString(ctx, "colour").replace("#", "");
        int rgb;
        try {
            // parseInt in radix 16 also accepts a sign and lengths other than six digits. Text it
            // cannot parse, including values above 7FFFFFFF, is reported below.
            rgb = Integer.parseInt(raw, 16);
        } catch (NumberFormatException e) {
            ctx.getSource().sendFailure(Component.literal("Colour must be hex RRGGBB, for example 3CFF9E - got '" + raw + "'"));
            return null;
        }
        boolean horizon = BoolArgumentType.getBool(ctx, "horizon");
        boolean cracks = BoolArgumentType.getBool(ctx, "cracks");
        return SoulSeaSunProfile.variant(base)
                .accent(rgb)
                .horizon(horizon)
                .cracks(cracks)
                .id(base.id() + (horizon ? "_horizon" : "_star") + (cracks ? "_cracked" : ""))
                .build();
    }

    private static SoulSeaSunProfile resolve(CommandContext<CommandSourceStack> ctx, String argument) {
        String id = StringArgumentType.getString(ctx, argument);
        SoulSeaSunProfile profile = SoulSeaSunProfile.byId(id);
        // The failure is sent here, so callers only need to turn null into a 0 result.
        if (profile == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown orb profile '" + id
                    + "'. Known: " + String.join(", ", SoulSeaSunProfile.ids())));
        }
        return profile;
    }
}
