package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Stand-in for GeckoLib's AnimationController: keeps the animation last set by its handler and the one last triggered. */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>(0);
    @Nullable
    private RawAnimation currentRawAnimation;
    @Nullable
    private RawAnimation triggeredAnimation;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        // The animation is only recorded here, while GeckoLib plays a triggered animation in place
        // of the handler's until it ends.
        triggeredAnimation = animation;
        return true;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        // The animation is only stored here, with no transition or playback as in GeckoLib.
        this.currentRawAnimation = rawAnimation;
    }

    // one animation frame: the handler picks (or keeps) the animation to play
    public PlayState handleAnimationState(AnimationState<T> state) {
        state.withController(this);
        return stateHandler.handle(state);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    @Nullable
    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
