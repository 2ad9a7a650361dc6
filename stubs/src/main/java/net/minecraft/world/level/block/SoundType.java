package net.minecraft.world.level.block;

/** Stand-in for Minecraft's SoundType: the volume and pitch a block's sounds play at (sounds are not played). */
public class SoundType {
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F);
    public static final SoundType SAND = new SoundType(1.0F, 1.0F);
    public static final SoundType CORAL_BLOCK = new SoundType(1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.0F);
    public static final SoundType DEEPSLATE = new SoundType(1.0F, 1.0F);
    public static final SoundType BONE_BLOCK = new SoundType(1.0F, 1.0F);
    public static final SoundType MOSS = new SoundType(1.0F, 1.0F);
    public static final SoundType MUD = new SoundType(1.0F, 1.0F);
    public static final SoundType PACKED_MUD = new SoundType(1.0F, 1.0F);
    public static final SoundType CALCITE = new SoundType(1.0F, 1.0F);
    public static final SoundType TUFF = new SoundType(1.0F, 1.0F);
    public static final SoundType AMETHYST = new SoundType(1.0F, 1.0F);
    public static final SoundType HANGING_SIGN = new SoundType(1.0F, 1.0F);
    public static final SoundType POLISHED_DEEPSLATE = new SoundType(1.0F, 1.0F);
    public static final SoundType AZALEA = new SoundType(1.0F, 1.0F);
    public static final SoundType ROOTED_DIRT = new SoundType(1.0F, 1.0F);

    private final float volume;
    private final float pitch;

    /**
     * The game's constructor is public and also takes break, step, place, hit and fall sounds;
     * here only volume and pitch are kept, and no getters exist.
     */
    private SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
