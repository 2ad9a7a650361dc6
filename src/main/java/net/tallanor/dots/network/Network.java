package net.tallanor.dots.network;

/**
 * Late-bound access to the active {@link NetworkChannel}. {@link #init} must be called before
 * {@link #get()}; until then {@link #get()} throws.
 */
public final class Network {

    /**
     * Not volatile. Threads other than the one calling init may not see the channel.
     */
    private static NetworkChannel channel;

    /**
     * Installs the implementation.
     */
    public static void init(NetworkChannel impl) {
        // A later call replaces the channel. Passing null makes get() throw again.
        channel = impl;
    }

    public static NetworkChannel get() {
        if (channel == null) {
            throw new IllegalStateException("Network.init() was never called by the platform bootstrap");
        }
        return channel;
    }

    private Network() {}
}
