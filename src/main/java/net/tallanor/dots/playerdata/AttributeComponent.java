/*
 * Keeps a per-player set of resource ids in a plain array, plus a running iron-consumed float and
 * two free-form dice strings. Adding checks membership first, so the array stays free of
 * duplicates when filled through addAttribute, and every change builds a new array rather than
 * editing the old one. save writes the ids as strings under "attributes" along with the three
 * scalars, and load rebuilds every field, falling back to empty or zero when a key is absent.
 */
package net.tallanor.dots.playerdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

public class AttributeComponent implements PlayerDataComponent {
    /**
     * Replaced, never grown in place: adding to [a] copies it into a length-2 array with the new
     * id at index 1.
     */
    private ResourceLocation[] attributes = new ResourceLocation[0];

    public void addAttribute(ResourceLocation attr) {
        if (!hasAttribute(attr)) {
            ResourceLocation[] newAttrs = Arrays.copyOf(attributes, attributes.length + 1);
            newAttrs[newAttrs.length - 1] = attr;
            attributes = newAttrs;
        }
    }

    public void removeAttribute(ResourceLocation attr) {
        // Returns early when absent, so nothing is allocated. Otherwise removeIf drops every entry
        // equal to attr.
        if (!hasAttribute(attr)) return;
        List<ResourceLocation> list = new ArrayList<>(Arrays.asList(attributes));
        list.removeIf(attr::equals);
        attributes = list.toArray(new ResourceLocation[0]);
    }

    public boolean hasAttribute(ResourceLocation attr) {
        for (ResourceLocation a : attributes) {
            if (a.equals(attr)) return true;
        }
        return false;
    }

    public ResourceLocation[] getAttributes() {
        // Returns a copy, so callers cannot change the stored set except through addAttribute or
        // removeAttribute.
        return Arrays.copyOf(attributes, attributes.length);
    }
    private float ironConsumed = 0f;

    public float getIronConsumed() {
        return ironConsumed;
    }

    public void addIronConsumed(float amount) {
        // There is no bound or sign check, so a negative amount lowers the total.
        ironConsumed += amount;
    }

    public void setIronConsumed(float amount) {
        this.ironConsumed = amount;
    }



    private String diceKey = "";
    private String diceKeyType = "";
    public void setDiceKey(String key) {
        this.diceKey = key;
    }

    public String getDiceKey() {
        return diceKey;
    }

    public void setDiceKeyType(String type) {
        this.diceKeyType = type;
    }

    public String getDiceKeyType() {
        return diceKeyType;
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag attrList = new ListTag();
        for (ResourceLocation attr : attributes) {
            attrList.add(StringTag.valueOf(attr.toString()));
        }
        tag.put("attributes", attrList);
        tag.putFloat("ironConsumed",ironConsumed);
        tag.putString("diceKey",diceKey);
        tag.putString("diceKeyType",diceKeyType);


    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // 9 and 8 are the standard NBT type ids for list and string. Ids that tryParse rejects are
        // dropped rather than failing the load.
        if (tag.contains("attributes", 9)) {
            ListTag attrList = tag.getList("attributes", 8);
            List<ResourceLocation> result = new ArrayList<>();
            for (int i = 0; i < attrList.size(); i++) {
                ResourceLocation parsed = ResourceLocation.tryParse(attrList.getString(i));
                if (parsed != null) {
                    result.add(parsed);
                }
            }
            attributes = result.toArray(new ResourceLocation[0]);
        } else {
            attributes = new ResourceLocation[0];
        }
        ironConsumed = tag.contains("ironConsumed") ? tag.getFloat("ironConsumed") : 0f;
        diceKey = tag.contains("diceKey") ? tag.getString("diceKey") : "";
        diceKeyType = tag.contains("diceKeyType") ? tag.getString("diceKeyType") : "";

    }
}
