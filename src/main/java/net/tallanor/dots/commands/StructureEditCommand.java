/*
 * Registers the developer-only /weave structure subcommands, which copy blocks from a generated
 * structure back into its template files. pos1 and pos2 record the player's block position in
 * StructureEditSelection, keyed by UUID and dimension. save reads the resulting box and hands it
 * to saveRegion. saveRegion finds the structure instance at the player's position, then for each
 * overlapping piece reads its .nbt file under src/main/resources, merges in the world blocks and
 * writes the file back. The get subcommands only print coordinates. Every handler first requires a
 * player source and then developer mode.
 */
package net.tallanor.dots.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.tallanor.dots.debug.DevModeManager;
import net.tallanor.dots.worldgen.structure.LargeTemplatePiece;
import net.tallanor.dots.worldgen.structure.edit.PartCoordinateResolver;
import net.tallanor.dots.worldgen.structure.edit.PartNbtEditor;
import net.tallanor.dots.worldgen.structure.edit.StructureEditSelection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * {@code /weave structure} subcommands - editing generated structure pieces and
 * saving them back to their template files. Requires developer mode.
 */
public class StructureEditCommand {

    // Structure used when no structure id is given.
    public static final ResourceLocation DEFAULT_STRUCTURE =
            ResourceLocation.fromNamespaceAndPath("dots", "noctis_sanctuary");

    /**
     * Builds the whole command tree in one register call. pos1 and pos2 take no coordinates and
     * always use the player's own block position, so the player has to stand at each corner in
     * turn.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("weave")
                .then(Commands.literal("structure")
                        .then(Commands.literal("pos1")
                                .executes(StructureEditCommand::pos1))
                        .then(Commands.literal("pos2")
                                .executes(StructureEditCommand::pos2))
                        // Bare `save` uses DEFAULT_STRUCTURE; an explicit id overrides it.
                        .then(Commands.literal("save")
                                .executes(ctx -> save(ctx, DEFAULT_STRUCTURE))
                                .then(Commands.argument("structureId", ResourceLocationArgument.id())
                                        .executes(ctx -> save(ctx,
                                                ResourceLocationArgument.getId(ctx, "structureId")))))
                        // Both `get` variants only print coordinates; nothing is stored.
                        .then(Commands.literal("get")
                                .then(Commands.literal("global")
                                        .executes(StructureEditCommand::getGlobal))
                                // Bare `relative` uses DEFAULT_STRUCTURE; an explicit id
                                // overrides it, same convention as save above.
                                .then(Commands.literal("relative")
                                        .executes(ctx -> getRelative(ctx, DEFAULT_STRUCTURE))
                                        .then(Commands.argument("structureId", ResourceLocationArgument.id())
                                                .executes(ctx -> getRelative(ctx,
                                                        ResourceLocationArgument.getId(ctx, "structureId"))))))));
    }

    // --- Region selection ---

    private static int pos1(CommandContext<CommandSourceStack> ctx) {
        // The player check must come first, because the dev-mode check needs the player's UUID.
        // Both guards send their own failure message, so a 0 return needs nothing more.
        ServerPlayer player = requirePlayer(ctx);
        if (player == null) {
            return 0;
        }
        if (!requireDevMode(ctx, player)) {
            return 0;
        }
        // The corner is stored against the player's UUID together with the current dimension,
        // which lets save reject corners that were recorded in a different dimension.
        StructureEditSelection.setPos1(player.getUUID(), player.blockPosition(), player.serverLevel().dimension());
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Structure edit pos1 set to " + player.blockPosition().toShortString()), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int pos2(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = requirePlayer(ctx);
        if (player == null) {
            return 0;
        }
        if (!requireDevMode(ctx, player)) {
            return 0;
        }
        // Same as pos1 but for the opposite corner. The order in which the two corners are set
        // does not matter to the code here.
        StructureEditSelection.setPos2(player.getUUID(), player.blockPosition(), player.serverLevel().dimension());
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Structure edit pos2 set to " + player.blockPosition().toShortString()), false);
        return Command.SINGLE_SUCCESS;
    }

    // --- Save ---

    private static int save(CommandContext<CommandSourceStack> ctx, ResourceLocation structureId) {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player = requirePlayer(ctx);
        if (player == null) {
            return 0;
        }
        if (!requireDevMode(ctx, player)) {
            return 0;
        }
        // The lookup uses the player's UUID and current dimension. An empty result is treated as
        // "not both corners set here".
        Optional<BoundingBox> selection = StructureEditSelection.getBox(player.getUUID(), player.serverLevel().dimension());
        if (selection.isEmpty()) {
            source.sendFailure(Component.literal("Set both pos1 and pos2 in this dimension first (/weave structure pos1, /weave structure pos2)."));
            return 0;
        }

        // The box only decides which pieces are written. The structure instance itself is looked
        // up from where the player stands, inside saveRegion.
        return saveRegion(source, player, structureId, selection.get());
    }

    // --- Get (global / relative) ---

    /**
     * Prints the player's current global (absolute world) position.
     */
    private static int getGlobal(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = requirePlayer(ctx);
        if (player == null) {
            return 0;
        }
        if (!requireDevMode(ctx, player)) {
            return 0;
        }
        // blockPosition gives the block the player occupies, so whole-number coordinates are
        // printed rather than the exact entity position.
        BlockPos pos = player.blockPosition();
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Global position: " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Prints the player's position in the template-local coordinates of each
     * overlapping piece, since a single point can overlap several pieces and has a
     * different coordinate within each.
     */
    private static int getRelative(CommandContext<CommandSourceStack> ctx, ResourceLocation structureId) {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player = requirePlayer(ctx);
        if (player == null) {
            return 0;
        }
        if (!requireDevMode(ctx, player)) {
            return 0;
        }

        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // The instance is searched for at the player's position by structure id. A null result
        // means none was found, and nothing further is attempted.
        StructureStart start = PartCoordinateResolver.findStructureStart(level, pos, structureId);
        if (start == null) {
            source.sendFailure(Component.literal("No generated '" + structureId + "' instance found at your position."));
            return 0;
        }

        // A 1x1x1 box at the player's position, for the overlap check.
        BoundingBox point = new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
        // Uses the same overlap helper as saveRegion, here with a one-block box, so the result
        // lists every piece that contains the player's block.
        List<LargeTemplatePiece> pieces = PartCoordinateResolver.piecesOverlapping(start, point);
        if (pieces.isEmpty()) {
            source.sendFailure(Component.literal("Your position doesn't overlap any part of this structure instance."));
            return 0;
        }

        for (LargeTemplatePiece piece : pieces) {
            // Each piece gets its own conversion. For example, a player standing where two pieces
            // meet gets two lines, each showing the local coordinate inside that piece's template.
            BlockPos local = PartCoordinateResolver.worldToLocal(pos, piece);
            ResourceLocation template = piece.getTemplateLocation();
            source.sendSuccess(() -> Component.literal(
                    template + " relative position: " + local.getX() + ", " + local.getY() + ", " + local.getZ()), false);
        }
        // Returns the number of pieces reported, for example 2 at a seam, rather than
        // SINGLE_SUCCESS.
        return pieces.size();
    }

    /**
     * Writes {@code box}'s current contents back into the source template file of
     * every generated piece that overlaps it.
     */
    public static int saveRegion(CommandSourceStack source, ServerPlayer player, ResourceLocation structureId, BoundingBox box) {
        ServerLevel level = player.serverLevel();
        // The lookup uses the player's position and not the box. A box that reaches beyond the
        // instance found here is only matched against that instance's pieces.
        StructureStart start = PartCoordinateResolver.findStructureStart(level, player.blockPosition(), structureId);
        if (start == null) {
            source.sendFailure(Component.literal("No generated '" + structureId + "' instance found at your position."));
            return 0;
        }

        // Only pieces whose bounds overlap the box are touched. Template files of the other pieces
        // stay unchanged.
        List<LargeTemplatePiece> pieces = PartCoordinateResolver.piecesOverlapping(start, box);
        if (pieces.isEmpty()) {
            source.sendFailure(Component.literal("Your selection doesn't overlap any part of this structure instance."));
            return 0;
        }

        // Resolved once, before the loop, so every piece writes under the same resources
        // directory.
        Path resourcesDir = resolveSourceResourcesDir();
        if (resourcesDir == null) {
            source.sendFailure(Component.literal("Couldn't find src/main/resources from the working directory - is this a dev environment?"));
            return 0;
        }

        int partsChanged = 0;
        for (LargeTemplatePiece piece : pieces) {
            ResourceLocation template = piece.getTemplateLocation();
            // Maps the template id to its source file. For example, dots:foo/bar becomes
            // <resources>/data/dots/structure/foo/bar.nbt.
            Path file = resourcesDir.resolve("data").resolve(template.getNamespace())
                    .resolve("structure").resolve(template.getPath() + ".nbt");
            try {
                // Read, merge, write is done per file. partTag is passed to mergeSubregion and
                // then written as it is, so the merged contents reach disk only through that tag.
                CompoundTag partTag = PartNbtEditor.readPart(file);
                PartNbtEditor.MergeResult result = PartNbtEditor.mergeSubregion(partTag, level, piece, box);
                PartNbtEditor.writePart(file, partTag);
                // The count only goes up after the write returns. An IOException skips it, and the
                // loop still continues with the remaining pieces.
                partsChanged++;
                // The true flag also broadcasts this feedback to other operators, so saved files
                // are visible beyond the caller.
                source.sendSuccess(() -> Component.literal(
                        "Saved " + template + ": " + result.blocksAdded() + " block(s) written, "
                                + result.blocksRemoved() + " replaced -> " + file), true);
            } catch (IOException e) {
                // A failure is reported per template. It does not abort the save of the other
                // overlapping pieces.
                source.sendFailure(Component.literal("Failed to save " + template + ": " + e.getMessage()));
            }
        }

        // The lambda needs an effectively final copy, because partsChanged was modified in the
        // loop.
        int finalPartsChanged = partsChanged;
        source.sendSuccess(() -> Component.literal(
                "Structure save complete: " + finalPartsChanged + " part file(s) updated."), true);
        // Can return 0 even when pieces overlapped, if every write failed. The summary line above
        // is still sent as a success in that case.
        return partsChanged;
    }

    // --- Shared ---

    private static ServerPlayer requirePlayer(CommandContext<CommandSourceStack> ctx) {
        // Any source without a player entity, such as the server console or a non-player entity,
        // ends up in the failure branch.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            return player;
        }
        ctx.getSource().sendFailure(Component.literal("This command can only be used by a player."));
        return null;
    }

    private static boolean requireDevMode(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Developer mode is checked per player UUID, so enabling it for one player does not unlock
        // these commands for another.
        if (DevModeManager.isDevMode(player.getUUID())) {
            return true;
        }
        ctx.getSource().sendFailure(Component.literal(
                "Developer mode is not enabled for " + player.getName().getString()
                        + " - enable it first with /weave set dev true"));
        return false;
    }

    /**
     * Finds the project's {@code src/main/resources} directory by checking the
     * working directory, its parent and its grandparent. Returns null if none of
     * those candidates contain one.
     */
    private static Path resolveSourceResourcesDir() {
        // An empty relative path made absolute resolves to the process working directory.
        Path cwd = Path.of("").toAbsolutePath();
        // Arrays.asList, since the parent and grandparent may be null near the filesystem root.
        for (Path candidate : Arrays.asList(cwd, cwd.getParent(), cwd.getParent() == null ? null : cwd.getParent().getParent())) {
            if (candidate == null) {
                continue;
            }
            // For example, with a working directory of <project>/run, this checks
            // <project>/run/src/main/resources first, then <project>/src/main/resources, and
            // returns the first that exists.
            Path resources = candidate.resolve("src").resolve("main").resolve("resources");
            if (Files.isDirectory(resources)) {
                return resources;
            }
        }
        return null;
    }
}
