/*
 * Checks that dots.mixins.json lists exactly the compiled mixins of the core package and sorts
 * each into the right list. The test reads the configured names into sorted sets. It then walks
 * the top-level class files under target/classes. Each class that carries a @Mixin annotation with
 * targets is filed as client or common depending on whether its bytes mention client-only
 * packages. Both derived sets must equal the configured ones, and their combined size must be 35.
 */
package net.tallanor.dots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** Job 28: dots.mixins.json lists every mixin of core/, the ones on client classes under "client". */
class MixinConfigTest {

    @Test
    void theMixinConfigListsExactlyTheMixinsOfCore() throws IOException {
        // The config is read from the source resources, while the classes are read from the build
        // output, so the build must have run before this test.
        JsonObject config = JsonParser.parseString(Files.readString(Path.of("src/main/resources/dots.mixins.json"))).getAsJsonObject();
        assertEquals("net.tallanor.dots.core", config.get("package").getAsString());
        Set<String> common = new TreeSet<>();
        Set<String> client = new TreeSet<>();
        config.getAsJsonArray("mixins").forEach(e -> common.add(e.getAsString()));
        config.getAsJsonArray("client").forEach(e -> client.add(e.getAsString()));

        Set<String> expectedCommon = new TreeSet<>();
        Set<String> expectedClient = new TreeSet<>();
        try (Stream<Path> files = Files.list(Path.of("target/classes/net/tallanor/dots/core"))) {
            // Files with "$" in their name are nested or anonymous classes, so only top-level
            // classes are checked.
            for (Path file : files.filter(f -> f.toString().endsWith(".class") && !f.getFileName().toString().contains("$")).toList()) {
                byte[] bytes = Files.readAllBytes(file);
                // Classes with no @Mixin targets, such as helpers living in core, are not expected
                // in either list.
                if (mixinTargets(bytes).isEmpty()) continue;
                // A mixin that touches a client-only class anywhere may only be applied on the client.
                String constants = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
                boolean onClient = Stream.of("net/minecraft/client/", "com/mojang/blaze3d/", "vazkii/patchouli/client/").anyMatch(constants::contains);
                (onClient ? expectedClient : expectedCommon).add(file.getFileName().toString().replace(".class", ""));
            }
        }
        // Pins the total number of mixins, so adding or removing a mixin class also needs this
        // count changed.
        assertEquals(35, expectedCommon.size() + expectedClient.size());
        assertEquals(expectedCommon, common);
        assertEquals(expectedClient, client);
    }

    private static List<String> mixinTargets(byte[] classFile) {
        List<String> targets = new ArrayList<>();
        new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                // Array entries arrive as a Type when written as class literals
                                // and as a String when written as dotted class names. Both are
                                // turned into the same slash form.
                                targets.add(value instanceof Type type ? type.getInternalName() : ((String) value).replace('.', '/'));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return targets;
    }
}
