/*
 * The registry of plugins attached to an engine.
 */
package app.plugins;

public interface PluginHost {
}
