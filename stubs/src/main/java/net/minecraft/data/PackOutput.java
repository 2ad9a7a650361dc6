package net.minecraft.data;

import java.nio.file.Path;

/** Stand-in for Minecraft's PackOutput: the folder a data generator writes its pack into. */
public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return outputFolder;
    }
}
