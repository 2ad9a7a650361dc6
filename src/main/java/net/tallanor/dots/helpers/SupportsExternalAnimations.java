/*
 * Lets callers set an animation by name on any implementing object.
 */
package net.tallanor.dots.helpers;

public interface SupportsExternalAnimations {
    void setAnimation(String animation);
}
