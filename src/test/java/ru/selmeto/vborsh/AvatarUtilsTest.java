/*
 * Checks AvatarUtils' generated avatars and its HTTP download against a loopback server serving a
 * good PNG, an oversized body and a 201 answer, plus the incoming call screen swapping in a
 * downloaded avatar. Native graphics mode makes pixel reads return real drawn colours.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.call.AvatarUtils;
import app.core.Couple;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Generated and downloaded avatars. */
@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUtilsTest {
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // The 300x200 image is red apart from a blue strip in columns 0-49; a centre crop to
        // 200x200 keeps columns 50-249, so only red survives and the download test reads red at
        // the left edge.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 50; x++) {
                wide.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The body is one byte over three mebibytes and is expected to be rejected for its size.
        byte[] big = new byte[3 * 1024 * 1024 + 1];
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wide.png", exchange -> send(exchange, 200, png.toByteArray()));
        server.createContext("/big.png", exchange -> send(exchange, 200, big));
        // This is a valid image sent with status 201, used to show that only 200 is accepted.
        server.createContext("/created.png", exchange -> send(exchange, 201, png.toByteArray()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void send(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void createdAvatarIsACircleInThePairPickedByTheId() {
        Bitmap avatar = AvatarUtils.createAvatar("Ann Lee", "42");
        assertEquals(192, avatar.getWidth());
        assertEquals(192, avatar.getHeight());
        // The expected colour pair is chosen as abs(hash of the id) mod 9; pixel (96, 4) near the
        // top centre shows the pair's first colour, and corner (2, 2) lies outside the circle and
        // stays transparent.
        Couple pair = (Couple) AvatarUtils.palette.get(Math.abs("42".hashCode()) % 9);
        assertEquals(((Number) pair.first).intValue(), avatar.getPixel(96, 4));
        assertEquals(0, avatar.getPixel(2, 2));
    }

    @Test
    public void incomingCallScreenSwapsInTheDownloadedAvatar() throws Exception {
        TestSupport.reset();
        TestSupport.push("v", "1", "kind", "call", "ringId", TestSupport.RING_ID, "conversationId", "11", "fromId", "22",
                "fromName", "Ann", "fromAvatar", base + "/wide.png");
        android.app.NotificationManager manager = TestSupport.context().getSystemService(android.app.NotificationManager.class);
        android.content.Intent show = org.robolectric.Shadows.shadowOf(manager.getActiveNotifications()[0].getNotification().fullScreenIntent).getSavedIntent();
        app.call.CallManager.ringingCalls.clear();
        IncomingCallActivity screen = org.robolectric.Robolectric.buildActivity(IncomingCallActivity.class, show).setup().get();
        android.widget.ImageView avatar = screen.findViewById(R.id.call_avatar);
        // The avatar is swapped in later, so the loop sleeps 10 ms and idles up to 500 times,
        // about five seconds, until red shows.
        for (int i = 0; i < 500 && shownColor(avatar) != Color.RED; i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        assertEquals(Color.RED, shownColor(avatar));
    }

    /** The colour the avatar view shows near the top of its circle. */
    static int shownColor(android.widget.ImageView view) {
        // Draws the view's drawable at 192x192 into a fresh bitmap and samples (96, 20), inside
        // the circle near its top.
        Bitmap shown = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 192, 192);
        view.getDrawable().draw(new android.graphics.Canvas(shown));
        return shown.getPixel(96, 20);
    }

    @Test
    public void downloadKeepsOnlyHttpOkUnderTheCapCentreCropped() {
        Bitmap avatar = AvatarUtils.downloadBitmap(1500, base + "/wide.png");
        assertEquals(192, avatar.getWidth());
        assertEquals(192, avatar.getHeight());
        assertEquals(Color.RED, avatar.getPixel(2, 96));
        // The oversized body, the 201 answer, a missing path, a non-HTTP scheme and an unparsable
        // URL are each expected to give null.
        assertNull(AvatarUtils.downloadBitmap(1500, base + "/big.png"));
        assertNull(AvatarUtils.downloadBitmap(1500, base + "/created.png"));
        assertNull(AvatarUtils.downloadBitmap(1500, base + "/missing.png"));
        assertNull(AvatarUtils.downloadBitmap(1500, "ftp://127.0.0.1/wide.png"));
        assertNull(AvatarUtils.downloadBitmap(1500, "not a url"));
    }
}
