package net.minecraft.world;

/** Stand-in for Minecraft's ItemInteractionResult: the outcome of using an item on a block. */
public enum ItemInteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS_TO_DEFAULT_BLOCK_INTERACTION,
    SKIP_DEFAULT_BLOCK_INTERACTION,
    FAIL;

    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            // CONSUME_PARTIAL maps to CONSUME here; Minecraft returns its own CONSUME_PARTIAL
            // result.
            case CONSUME, CONSUME_PARTIAL -> InteractionResult.CONSUME;
            case FAIL -> InteractionResult.FAIL;
            default -> InteractionResult.PASS;
        };
    }
}
