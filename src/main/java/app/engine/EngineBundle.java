/*
 * Groups an engine with the context, messenger and registry objects that belong to it into one
 * immutable value that can be handed around as a unit. Every field is public and final and is set
 * once by the constructor. The constructor checks none of its arguments, so nulls are kept as
 * given.
 */
package app.engine;

import android.content.Context;

import app.plugins.PluginHost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

/**
 * Holds an engine together with its context, messenger and registries.
 */
public final class EngineBundle {

    public final Context context;
    public final FlutterEngine engine;
    public final BinaryMessenger channel;
    public final TextureRegistry viewRegistry;
    public final PlatformViewRegistry platformViewRegistry;
    public final PluginHost pluginRegistry;

    public EngineBundle(
            Context context,
            FlutterEngine engine,
            BinaryMessenger channel,
            TextureRegistry viewRegistry,
            PlatformViewRegistry platformViewRegistry,
            PluginHost pluginRegistry) {
        this.context = context;
        this.engine = engine;
        this.channel = channel;
        this.viewRegistry = viewRegistry;
        this.platformViewRegistry = platformViewRegistry;
        this.pluginRegistry = pluginRegistry;
    }
}
