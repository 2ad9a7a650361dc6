package net.minecraft.world;

/** Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place, from difficulty, day time and moon. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        this.effectiveDifficulty = calculateDifficulty(base, levelTime, chunkInhabitedTime, moonPhaseFactor);
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }

    private static float calculateDifficulty(Difficulty difficulty, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        if (difficulty == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = difficulty == Difficulty.HARD;
        float scale = 0.75F;
        float dayFactor = Math.max(0.0F, Math.min(1.0F, (levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
        scale += dayFactor;
        float local = 0.0F;
        local += Math.max(0.0F, Math.min(1.0F, chunkInhabitedTime / 3600000.0F)) * (hard ? 1.0F : 0.75F);
        local += Math.max(0.0F, Math.min(dayFactor, moonPhaseFactor * 0.25F));
        if (difficulty == Difficulty.EASY) local *= 0.5F;
        scale += local;
        return difficulty.getId() * scale;
    }
}
