/*
 * Registers /trade, where a player argument sends an invite and the accept, decline and cancel
 * literals act on the caller's pending invite or session. Each handler rejects non-player sources
 * and then delegates to TradeManager. It turns the manager's result into either 1 or a chat
 * failure message that returns 0.
 */
package net.tallanor.dots.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.tallanor.dots.trade.TradeManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /trade - player-to-player trade invites and session control.
 */
public class TradeCommand {

    /**
     * `/trade <player>` sends an invite. The three literal children take no arguments and always
     * act on the calling player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("trade")
                .then(Commands.literal("accept")
                        .executes(TradeCommand::acceptCommand))
                .then(Commands.literal("decline")
                        .executes(TradeCommand::declineCommand))
                .then(Commands.literal("cancel")
                        .executes(TradeCommand::cancelCommand))
                .then(Commands.argument("with", EntityArgument.player())
                        .executes(TradeCommand::inviteCommand)));
    }

    private static int inviteCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer player)) {
            ctx.getSource().sendFailure(Component.literal("Only a player can use /trade."));
            return 0;
        }
        // getPlayer throws CommandSyntaxException when the argument does not resolve to a player,
        // which is why this handler declares it.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "with");
        var result = TradeManager.sendInvite(player, target);
        // This is a switch expression over the manager's result with no default. Every constant
        // must have a case, so adding a result value means adding an arm here.
        return switch (result) {
            // Only SENT returns 1. Every other case goes through fail, which reports the reason
            // and returns 0.
            case SENT -> 1;
            case SELF -> fail(ctx, "You can't trade with yourself.");
            case ALREADY_TRADING -> fail(ctx, "You're already trading with someone.");
            case TARGET_BUSY -> fail(ctx, target.getName().getString() + " is already trading with someone.");
        };
    }

    private static int acceptCommand(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer player)) {
            ctx.getSource().sendFailure(Component.literal("Only a player can use /trade."));
            return 0;
        }
        var result = TradeManager.acceptInvite(player);
        // The same pattern applies here, with OK as the only success. INVITER_OFFLINE covers an
        // invite whose sender has since left.
        return switch (result) {
            case OK -> 1;
            case NO_INVITE -> fail(ctx, "You don't have a pending trade request.");
            case INVITER_OFFLINE -> fail(ctx, "That player is no longer online.");
            case ALREADY_TRADING -> fail(ctx, "You're already trading with someone.");
        };
    }

    private static int declineCommand(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer player)) {
            ctx.getSource().sendFailure(Component.literal("Only a player can use /trade."));
            return 0;
        }
        // A false result from declineInvite is reported as "no pending request".
        if (TradeManager.declineInvite(player)) {
            return 1;
        }
        return fail(ctx, "You don't have a pending trade request.");
    }

    private static int cancelCommand(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer player)) {
            ctx.getSource().sendFailure(Component.literal("Only a player can use /trade."));
            return 0;
        }
        // cancelTrade's outcome is not checked, so this returns 1 whether or not a trade was
        // running.
        TradeManager.cancelTrade(player, null);
        return 1;
    }

    /**
     * Returns 0 so that each failing switch arm can report its message and yield the command
     * result in a single expression.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
