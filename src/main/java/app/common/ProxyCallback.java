/*
 * A callback object made for Dart on the proxy API host.
 */
package app.common;

public final class ProxyCallback {
    public final ProxyApiHost host;

    public ProxyCallback(ProxyApiHost host) {
        this.host = host;
    }
}
