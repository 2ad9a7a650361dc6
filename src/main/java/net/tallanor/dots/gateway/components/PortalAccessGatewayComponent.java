package net.tallanor.dots.gateway.components;

import net.tallanor.dots.gateway.GatewayComponent;

/**
 * {@code portal_access} — grants the gateway's owner the permission to open portals from this
 * gateway.
 *
 * <p>No runtime effect and no settings, so it uses the default no-op ticking and persistence.
 */
public class PortalAccessGatewayComponent extends GatewayComponent {

    /**
     * Only identity and text are overridden; tick, save and load stay the inherited no-ops, so the
     * component holds no state.
     */
    @Override
    public String getId() {
        return "portal_access";
    }

    @Override
    public String getName() {
        return "Portal Access";
    }

    @Override
    public String getDescription() {
        return "Lets the gateway's owner open new portals from it.";
    }
}
