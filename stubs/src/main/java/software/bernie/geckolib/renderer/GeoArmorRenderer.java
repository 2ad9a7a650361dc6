package software.bernie.geckolib.renderer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

/** Stand-in for GeckoLib's GeoArmorRenderer: a humanoid armour model backed by a GeoModel, prepared per wearer, stack and slot. */
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    @Nullable
    protected Entity currentEntity;
    @Nullable
    protected ItemStack currentStack;
    @Nullable
    protected EquipmentSlot currentSlot;
    @Nullable
    protected HumanoidModel<?> baseModel;

    /**
     * No renderToBuffer override exists here, so drawing goes through HumanoidModel's baked
     * inner-armour parts, whereas GeckoLib draws the GeoModel's bones.
     */
    public GeoArmorRenderer(GeoModel<T> model) {
        super(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER_INNER_ARMOR));
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public void prepForRender(@Nullable Entity entity, ItemStack stack, @Nullable EquipmentSlot slot, @Nullable HumanoidModel<?> baseModel) {
        this.currentEntity = entity;
        this.currentStack = stack;
        this.currentSlot = slot;
        this.baseModel = baseModel;
    }

    @Nullable
    public Entity getCurrentEntity() {
        return currentEntity;
    }

    @Nullable
    public ItemStack getCurrentStack() {
        return currentStack;
    }

    @Nullable
    public EquipmentSlot getCurrentSlot() {
        return currentSlot;
    }
}
