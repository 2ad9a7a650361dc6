package net.neoforged.neoforge.fluids;

/** Stand-in for NeoForge's FluidType: the shared physical settings of a family of fluids. */
public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) {
        this.properties = properties;
    }

    public static final class Properties {
        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }
    }
}
