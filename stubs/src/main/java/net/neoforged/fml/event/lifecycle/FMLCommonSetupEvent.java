package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.DeferredWorkQueue;

/** Stand-in for FML's FMLCommonSetupEvent: the common setup event, posted on the mod bus once registries are filled. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(DeferredWorkQueue workQueue) {
        super(workQueue);
    }
}
