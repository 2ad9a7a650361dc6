package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.DeferredWorkQueue;
import net.neoforged.fml.event.IModBusEvent;

/** Stand-in for FML's ParallelDispatchEvent: a lifecycle event whose main-thread work is queued with enqueueWork. */
public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final DeferredWorkQueue workQueue;

    protected ParallelDispatchEvent(DeferredWorkQueue workQueue) {
        this.workQueue = workQueue;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return workQueue.enqueueWork(work);
    }
}
