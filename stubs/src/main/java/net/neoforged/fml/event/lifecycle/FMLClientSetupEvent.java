package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.DeferredWorkQueue;

/** Stand-in for FML's FMLClientSetupEvent: the client setup event, posted on the mod bus on the client after common setup. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(DeferredWorkQueue workQueue) {
        super(workQueue);
    }
}
