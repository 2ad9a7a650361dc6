/*
 * Keeps a table of attribute factories keyed by resource location, each paired with the set of
 * elements it is banned for. initialize fills the table through the register overloads, which all
 * funnel into the three-argument form. Lookups then build fresh attribute instances, return the
 * stored supplier, or filter entries by element. Until initialize or another register call has
 * run, the table is empty, so get returns null and getEligibleForElement returns an empty list.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.attributes.general.AplasiaAttribute;
import net.tallanor.dots.attributes.general.AquaphobiaAttribute;
import net.tallanor.dots.attributes.general.BattleMasterAttribute;
import net.tallanor.dots.attributes.general.ChildOfShadowsAttribute;
import net.tallanor.dots.attributes.general.ClumsyAttribute;
import net.tallanor.dots.attributes.general.CompleteIronBodyAttribute;
import net.tallanor.dots.attributes.general.DragonSkinAttribute;
import net.tallanor.dots.attributes.general.EmberOfDivinityAttribute;
import net.tallanor.dots.attributes.general.FeatherLightAttribute;
import net.tallanor.dots.attributes.general.FlameOfDivinityAttribute;
import net.tallanor.dots.attributes.general.ForgedFortuneAttribute;
import net.tallanor.dots.attributes.general.GamblingAddictAttribute;
import net.tallanor.dots.attributes.general.GreaterIronBodyAttribute;
import net.tallanor.dots.attributes.general.InsomniaAttribute;
import net.tallanor.dots.attributes.general.IronLungsAttribute;
import net.tallanor.dots.attributes.general.LesserIronBodyAttribute;
import net.tallanor.dots.attributes.general.MarkOfDivinityAttribute;
import net.tallanor.dots.attributes.general.MoodyAttribute;
import net.tallanor.dots.attributes.general.RadiantBlessingAttribute;
import net.tallanor.dots.attributes.general.SanguineAttribute;
import net.tallanor.dots.attributes.general.SparkOfDivinityAttribute;
import net.tallanor.dots.attributes.general.SpasmodicAttribute;
import net.tallanor.dots.attributes.general.SureFootedAttribute;
import net.tallanor.dots.attributes.general.VictimAttribute;
import net.tallanor.dots.attributes.general.WeakWillAttribute;
import net.tallanor.dots.helpers.AddonHelper;
import net.minecraft.resources.ResourceLocation;

public class AttributeRegistry {
    
    /**
     * Keyed by the location AddonHelper.resolveId returns for each registered name. A second
     * registration under the same key replaces the first, and iteration follows HashMap order, not
     * registration order.
     */
    public static final Map<ResourceLocation, RegisteredAttribute> REGISTERED = new HashMap<>();

    /**
     * These constants are built with id in the dots namespace, so they match a registered entry
     * only if resolveId maps the same name to the same location.
     */
    public static final ResourceLocation MARK_OF_DIVINITY = AttributeRegistry.id("mark_of_divinity");
    public static final ResourceLocation CHILD_OF_SHADOWS = AttributeRegistry.id("child_of_shadows");
    public static final ResourceLocation BATTLE_MASTER = AttributeRegistry.id("battle_master");
    public static final ResourceLocation LESSER_IRON_BODY = AttributeRegistry.id("lesser_iron_body");
    public static final ResourceLocation GREATER_IRON_BODY = AttributeRegistry.id("greater_iron_body");
    public static final ResourceLocation COMPLETE_IRON_BODY = AttributeRegistry.id("complete_iron_body");
    public static final ResourceLocation GAMBLING_ADDICT = AttributeRegistry.id("gambling_addict");
    public static final ResourceLocation APLASIA = AttributeRegistry.id("aplasia");
    public static final ResourceLocation AQUAPHOBIA = AttributeRegistry.id("aquaphobia");
    public static final ResourceLocation CLUMSY = AttributeRegistry.id("clumsy");
    public static final ResourceLocation FEATHER_LIGHT = AttributeRegistry.id("feather_light");
    public static final ResourceLocation INSOMNIA = AttributeRegistry.id("insomnia");
    public static final ResourceLocation MOODY = AttributeRegistry.id("moody");
    public static final ResourceLocation SPASMODIC = AttributeRegistry.id("spasmodic");
    public static final ResourceLocation VICTIM = AttributeRegistry.id("victim");
    public static final ResourceLocation SANGUINE = AttributeRegistry.id("sanguine");
    public static final ResourceLocation SPARK_OF_DIVINITY = AttributeRegistry.id("spark_of_divinity");
    public static final ResourceLocation EMBER_OF_DIVINITY = AttributeRegistry.id("ember_of_divinity");
    public static final ResourceLocation FLAME_OF_DIVINITY = AttributeRegistry.id("flame_of_divinity");
    public static final ResourceLocation DRAGON_SKIN = AttributeRegistry.id("dragon_skin");
    public static final ResourceLocation RADIANT_BLESSING = AttributeRegistry.id("radiant_blessing");
    public static final ResourceLocation FORGED_FORTUNE = AttributeRegistry.id("forged_fortune");
    public static final ResourceLocation SURE_FOOTED = AttributeRegistry.id("sure_footed");
    public static final ResourceLocation IRON_LUNGS = AttributeRegistry.id("iron_lungs");

    /**
     * Of these entries, child_of_shadows and sanguine are banned for LIGHT and radiant_blessing
     * for SHADOW; every other entry gets an empty banned set. Calling this again re-puts the same
     * keys, so each name still has a single entry.
     */
    public static void initialize() {

        register("mark_of_divinity", MarkOfDivinityAttribute::new);
        register("child_of_shadows", Element.LIGHT, ChildOfShadowsAttribute::new);
        register("battle_master", BattleMasterAttribute::new);
        register("lesser_iron_body", LesserIronBodyAttribute::new);
        register("greater_iron_body", GreaterIronBodyAttribute::new);
        register("complete_iron_body", CompleteIronBodyAttribute::new);
        register("gambling_addict", GamblingAddictAttribute::new);
        register("aplasia", AplasiaAttribute::new);
        register("aquaphobia", AquaphobiaAttribute::new);
        register("clumsy", ClumsyAttribute::new);
        register("feather_light", FeatherLightAttribute::new);
        register("insomnia", InsomniaAttribute::new);
        register("moody", MoodyAttribute::new);
        register("spasmodic", SpasmodicAttribute::new);
        register("victim", VictimAttribute::new);
        register("sanguine", Element.LIGHT, SanguineAttribute::new);
        register("spark_of_divinity", SparkOfDivinityAttribute::new);
        register("ember_of_divinity", EmberOfDivinityAttribute::new);
        register("flame_of_divinity", FlameOfDivinityAttribute::new);
        register("dragon_skin", DragonSkinAttribute::new);
        register("radiant_blessing", Element.SHADOW, RadiantBlessingAttribute::new);
        register("forged_fortune", ForgedFortuneAttribute::new);
        register("sure_footed", SureFootedAttribute::new);
        register("iron_lungs", IronLungsAttribute::new);
        register("weak_will", WeakWillAttribute::new);
    }

    /**
     * Shorthand for an attribute that is allowed with every element.
     */
    public static void register(String id, Supplier<? extends AbstractAttribute> constructor) {
        register(id, Set.of(), constructor);
    }

    /**
     * Set.of throws NullPointerException for a null element, so this overload needs a real
     * element.
     */
    public static void register(String id, Element bannedElement, Supplier<? extends AbstractAttribute> constructor) {
        register(id, Set.of(bannedElement), constructor);
    }

    /**
     * The supplier is stored here but not called, so no attribute object is built until get runs.
     */
    public static void register(String id, Set<Element> bannedElements, Supplier<? extends AbstractAttribute> constructor) {
        var resourceLocation = AddonHelper.resolveId(id);
        REGISTERED.put(resourceLocation, new RegisteredAttribute(
            resourceLocation, 
            bannedElements, 
            constructor
        ));
    }

    /**
     * Calls the stored supplier on each call, so the built-in constructor references give a
     * distinct object every time. Returns null for an unknown id.
     */
    public static AbstractAttribute get(ResourceLocation id) {
        var entry = REGISTERED.get(id);
        return entry != null ? entry.createInstance() : null;
    }

    /**
     * Returns null for an unknown id, unlike getBannedElements, which falls back to an empty set.
     */
    public static Supplier<? extends AbstractAttribute> getSupplier(ResourceLocation id) {
        var entry = REGISTERED.get(id);
        return entry != null ? entry.constructor : null;
    }

    /**
     * An unknown id yields an empty set, so it reads as banned for nothing.
     */
    public static Set<Element> getBannedElements(ResourceLocation id) {
        var entry = REGISTERED.get(id);
        return entry != null ? entry.bannedElements : Set.of();
    }

    /**
     * Collects every registered id whose banned set lacks the element. Example: after initialize,
     * LIGHT leaves out child_of_shadows and sanguine, SHADOW leaves out radiant_blessing, and any
     * other element gets all registered ids, in HashMap order.
     */
    public static List<ResourceLocation> getEligibleForElement(Element element) {
        List<ResourceLocation> eligible = new ArrayList<>();
        for (var entry : REGISTERED.values()) {
            if (!entry.bannedElements.contains(element)) {
                eligible.add(entry.id);
            }
        }
        return eligible;
    }

    /**
     * Uses the dots namespace regardless of what resolveId does.
     */
    public static ResourceLocation id(String name) {
            return ResourceLocation.fromNamespaceAndPath("dots", name);
    }

    /**
     * One registration: its key, the elements it may not pair with, and the factory that builds
     * instances.
     */
    private static class RegisteredAttribute {
        public final ResourceLocation id;
        public final Set<Element> bannedElements;
        public final Supplier<? extends AbstractAttribute> constructor;

        public RegisteredAttribute(
            ResourceLocation id, 
            Set<Element> bannedElements,
            Supplier<? extends AbstractAttribute> constructor) {
            this.id = id;
            // A null set becomes an empty one, so the contains check in getEligibleForElement
            // never runs against null.
            this.bannedElements = bannedElements != null ? bannedElements : Set.of();
            this.constructor = constructor;
        }

        public AbstractAttribute createInstance() {
            return this.constructor.get();
        }
    }
}
