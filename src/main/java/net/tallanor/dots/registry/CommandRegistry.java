/*
 * Attaches the mod's commands to one Brigadier dispatcher. Each of the three command classes adds
 * its own nodes to the dispatcher passed in.
 */
package net.tallanor.dots.registry;

import com.mojang.brigadier.CommandDispatcher;

import net.tallanor.dots.commands.StructureEditCommand;
import net.tallanor.dots.commands.TradeCommand;
import net.tallanor.dots.commands.WeaveCommand;
import net.minecraft.commands.CommandSourceStack;

public class CommandRegistry {

    public static void registerAll(CommandDispatcher<CommandSourceStack> dispatcher) {
        WeaveCommand.register(dispatcher);
        TradeCommand.register(dispatcher);
        StructureEditCommand.register(dispatcher);
    }
}
