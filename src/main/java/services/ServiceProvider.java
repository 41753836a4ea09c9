/*
 * Makes one component from the component container.
 */
package services;

import app.bridge.ComponentHost;

public interface ServiceProvider {
    Object create(ComponentHost container);
}
