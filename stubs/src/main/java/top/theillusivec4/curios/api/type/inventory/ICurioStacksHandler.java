package top.theillusivec4.curios.api.type.inventory;

/** Stand-in for Curios' ICurioStacksHandler: the stacks of one slot type of a curios inventory. */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
