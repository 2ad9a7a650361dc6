package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** Stand-in for Curios' ICuriosItemHandler: an entity's curios inventory, its stacks handlers by slot id. */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
}
