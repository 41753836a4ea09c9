/*
 * What an upload got back: the status code, the redirect target of a 301/302/307, and when the
 * server wants the next request.
 */
package app.transport;

import java.net.URL;

public final class HttpResponse {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;

    public HttpResponse(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
