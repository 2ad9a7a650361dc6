package net.minecraft.commands;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission level; its feedback goes to the source entity. */
public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandSourceStack.class);
    @Nullable
    private final Entity entity;
    private final Vec3 worldPosition;
    @Nullable
    private final ServerLevel level;
    private final int permissionLevel;
    @Nullable
    private final MinecraftServer server;

    public CommandSourceStack(@Nullable Entity entity, Vec3 worldPosition, @Nullable ServerLevel level, int permissionLevel, @Nullable MinecraftServer server) {
        this.entity = entity;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    @Nullable
    public ServerLevel getLevel() {
        return level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        deliver(message.get());
    }

    public void sendFailure(Component message) {
        deliver(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    // An entity source hears its own feedback (a player keeps it as a system message); without one it goes to the log.
    private void deliver(Component message) {
        if (entity != null) entity.sendSystemMessage(message);
        else LOGGER.info(message.getString());
    }
}
