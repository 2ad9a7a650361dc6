package software.bernie.geckolib.animation;

/** Stand-in for GeckoLib's Animation: a named animation of a given length and loop type (no keyframes). */
public record Animation(String name, double length, LoopType loopType) {
    public interface LoopType {
        LoopType PLAY_ONCE = new Named("play_once", false);
        /**
         * GeckoLib pauses the controller on the last frame here; this stub only reports that the
         * animation does not replay.
         */
        LoopType HOLD_ON_LAST_FRAME = new Named("hold_on_last_frame", false);
        LoopType LOOP = new Named("loop", true);

        boolean shouldPlayAgain();

        record Named(String name, boolean shouldPlayAgain) implements LoopType {
        }
    }
}
