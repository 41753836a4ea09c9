/*
 * One upload: the URL, the body (a BatchedRequest) and the optional API key. The fields are
 * untyped; the sender casts them.
 */
package app.sending;

public final class HttpRequest {
    public final Object url;
    public final Object body;
    public final Object apiKey;

    public HttpRequest(Object url, Object body, Object apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}
