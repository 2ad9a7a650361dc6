/*
 * Registers /weave set dev <bool>, which is open only to sources with permission level 2 or
 * higher. The command stores the chosen developer-mode flag under the calling player's UUID
 * through DevModeManager.
 */
package net.tallanor.dots.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.tallanor.dots.debug.DevModeManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /weave set dev &lt;true|false&gt; - toggles developer mode for the calling player, which the
 * /weave structure commands and the structure wands require.
 */
public class WeaveCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("weave")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.literal("dev")
                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                        .executes(WeaveCommand::setDev)))));
    }

    private static int setDev(CommandContext<CommandSourceStack> ctx) {
        // Only a player entity has a UUID to store. Sources without a ServerPlayer entity, such as
        // the server console or a command block, get a failure message and a result of 0.
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer player)) {
            ctx.getSource().sendFailure(Component.literal("This command can only be used by a player."));
            return 0;
        }
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
        DevModeManager.setDevMode(player.getUUID(), enabled);
        // The false argument keeps the confirmation from being broadcast to other operators; only
        // the caller sees it.
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Developer mode " + (enabled ? "enabled" : "disabled") + " for " + player.getName().getString()), false);
        return Command.SINGLE_SUCCESS;
    }
}
