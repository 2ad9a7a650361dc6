/*
 * Starts the mod through the shared host and checks that its start-up wiring is complete. It loads
 * every compiled mod class without initialising it. For every static DeferredHolder field in the
 * registry package and in PlayerDataAttachments, it asserts the holder is bound. It then checks
 * the payload count, two root commands, the number of @EventBusSubscriber classes and that each is
 * registered with the host, and that the addon listener added in TestGame saw
 * AddonRegistrationEvent.
 */
package net.tallanor.dots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import host.ModHost;
import net.minecraft.network.protocol.PacketFlow;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** Job 1: the host constructs ShadowSlave and the mod's registers, payloads, commands and subscribers are all in place. */
class StartTest {

    @Test
    void theModStartsWithEverythingRegistered() throws Exception {
        ModHost host = TestGame.host();

        for (Class<?> type : modClasses()) {
            // Only registry classes and PlayerDataAttachments are searched for holders. Any other
            // class holding a DeferredHolder is not checked.
            if (!type.getName().startsWith("net.tallanor.dots.registry.") && !type.getName().endsWith("PlayerDataAttachments")) continue;
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && DeferredHolder.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    DeferredHolder<?, ?> holder = (DeferredHolder<?, ?>) field.get(null);
                    // An unbound holder means its registration never ran. The message names the
                    // holder's id and its class so the missing entry can be found.
                    assertTrue(holder.isBound(), holder.getId() + " of " + type.getSimpleName() + " is not registered");
                }
            }
        }
        // the first commit's 67 payloads and the Enchant screen's C2SEnchantMemoryPacket
        assertEquals(68, NetworkRegistry.payloadIds(PacketFlow.CLIENTBOUND).size() + NetworkRegistry.payloadIds(PacketFlow.SERVERBOUND).size());
        assertTrue(host.commands.getDispatcher().getRoot().getChild("weave") != null);
        assertTrue(host.commands.getDispatcher().getRoot().getChild("trade") != null);
        List<String> subscribers = modClasses().stream().filter(c -> c.isAnnotationPresent(EventBusSubscriber.class)).map(Class::getName).toList();
        // Fixes the subscriber count at 35, so a new or removed subscriber class means updating
        // this number.
        assertEquals(35, subscribers.size());
        assertTrue(host.subscribers.containsAll(subscribers), "every @EventBusSubscriber class is registered on its bus");
        assertTrue(TestGame.ADDON_EVENT_REACHED.get(), "AddonRegistrationEvent reaches addon listeners during common setup");
    }

    /**
     * Turns every class file under target/classes/net/tallanor/dots into a Class, naming each from
     * its path relative to the classes root.
     */
    static List<Class<?>> modClasses() throws IOException {
        Path root = Path.of("target", "classes");
        try (Stream<Path> files = Files.walk(root.resolve("net/tallanor/dots"))) {
            return files.filter(f -> f.toString().endsWith(".class")).<Class<?>>map(f -> {
                String name = root.relativize(f).toString().replace('/', '.');
                try {
                    // Passing false loads the class without running its static initialisers, so
                    // listing classes does not trigger registration or client-only code.
                    return Class.forName(name.substring(0, name.length() - ".class".length()), false, StartTest.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
        }
    }
}
