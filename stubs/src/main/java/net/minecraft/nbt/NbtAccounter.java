package net.minecraft.nbt;

/** Stand-in for Minecraft's NbtAccounter: the byte quota allowed when reading NBT. */
public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        // The game throws its own NbtAccounterException here instead.
        if (usage > quota) throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
    }
}
