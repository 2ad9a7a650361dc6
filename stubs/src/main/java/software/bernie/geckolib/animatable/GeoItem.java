package software.bernie.geckolib.animatable;

/** Stand-in for GeckoLib's GeoItem: an animatable item (one animation state shared by its stacks). */
public interface GeoItem extends GeoAnimatable {
}
