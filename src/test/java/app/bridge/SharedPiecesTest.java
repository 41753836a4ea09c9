/*
 * Exercises the app's shared multi-purpose classes (DispatchHandler, MultiplexHandler,
 * DeferredTask, DelayedActionTask, EngineLifecycleHandler) under Robolectric, one test per area:
 * log transport, SQLite lookup, component factories, camera proxy messages, camera shutdown, image
 * delivery, committed keyboard content, list calls and replies, deferred tasks and sequences. The
 * integer given to each handler selects which behaviour it runs, so one class is driven through
 * many unrelated paths. Each test builds its own collaborator (a loopback HTTP server, an
 * in-memory database, camera stubs, a content view, reply holders), calls one entry point, and
 * asserts on what that collaborator recorded.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.OnReceiveContentListener;

import androidx.camera.core.*;
import app.call.*;
import app.camera.*;
import app.capture.*;
import app.common.*;
import app.futures.FutureCompleter;
import app.holder.ReplyHolder;
import app.input.InputContent;
import app.keys.KeyEventReply;
import app.logs.BatchedRequest;
import app.metadata.FrameData;
import app.requests.*;
import app.result.MethodResult;
import app.sending.HttpRequest;
import app.sequences.*;
import app.support.*;
import app.transport.*;
import app.webrtc.AudioController;
import app.widget.ContentEditText;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.Priority;
import com.sun.net.httpserver.HttpServer;
import io.flutter.plugin.common.MethodChannel;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.audio.*;

@RunWith(RobolectricTestRunner.class)
/** The transport, camera, keyboard, proxy and task pieces that share the app's classes. */
public class SharedPiecesTest {
    /**
     * Records every MethodChannel.Result callback as one string, in call order, so a test can
     * check both which callback fired and its arguments; for example error("E5", "m", null) is
     * logged as "err:E5:m:null".
     */
    static class Rec implements MethodChannel.Result {
        List<Object> log = new ArrayList<>();
        public void success(Object r) { log.add("ok:" + r); }
        public void error(String c, String m, Object d) { log.add("err:" + c + ":" + m + ":" + d); }
        public void notImplemented() { log.add("ni"); }
    }

    /**
     * Sends batches through DispatchHandler(0, CctBackend) and checks how each server answer maps
     * onto HttpResponse: 200 with the wait time read from the body, 302 with Location as the
     * redirect, 404 passed through, 400 for a batch that holds a bare Object, and 500 once the
     * server is stopped.
     */
    @Test public void send() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A final array lets the server's handler lambda hand the request body and the API key
        // header back to the test thread.
        final String[] got = new String[2];
        server.createContext("/ok", ex -> {
            // The body is read through GZIPInputStream, so the client must gzip its request; a
            // plain body would make this read throw.
            got[0] = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes());
            got[1] = ex.getRequestHeaders().getFirst("X-Goog-Api-Key");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // The reply is gzipped and flagged by the Content-Encoding header below, so the client
            // must inflate it; the wait time is the JSON string "1234" and the assert expects the
            // long 1234.
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) { gz.write("{\"nextRequestWaitMillis\":\"1234\"}".getBytes()); }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, bo.size()); ex.getResponseBody().write(bo.toByteArray()); ex.close();
        });
        // A length of -1 sends headers with no body, which is all a redirect needs.
        server.createContext("/moved", ex -> { ex.getResponseHeaders().add("Location", "http://x.example/y"); ex.sendResponseHeaders(302, -1); ex.close(); });
        server.createContext("/gone", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        DispatchHandler h = new DispatchHandler(0, new CctBackend(40000));
        // LinkedHashMap keeps "a" before "b" in the JSON; the null-valued "n" is expected to be
        // left out and the byte array to appear as text.
        Map<String, Object> entry = new LinkedHashMap<>(); entry.put("a", 1); entry.put("n", null); entry.put("b", new byte[]{1,2});
        BatchedRequest batch = new BatchedRequest(Arrays.asList(entry));
        HttpResponse r = h.send(new HttpRequest(new URL(base + "/ok"), batch, "KEY"));
        assertEquals(200, r.code); assertEquals(1234L, r.nextRequestMillis);
        // The exact string checks that the entries sit under "logRequest" and that the key given
        // to HttpRequest reaches the X-Goog-Api-Key header.
        assertEquals("{\"logRequest\":[{\"a\":1,\"b\":\"AQI=\"}]}", got[0]); assertEquals("KEY", got[1]);
        r = h.send(new HttpRequest(new URL(base + "/moved"), batch, null));
        assertEquals(302, r.code); assertEquals("http://x.example/y", r.redirect.toString());
        assertEquals(404, h.send(new HttpRequest(new URL(base + "/gone"), batch, null)).code);
        assertEquals(400, h.send(new HttpRequest(new URL(base + "/ok"), new BatchedRequest(Arrays.asList(new Object())), null)).code);
        // After stop(0) no connection can be made, and the failure is expected to come back as
        // code 500, not as an exception.
        server.stop(0);
        assertEquals(500, h.send(new HttpRequest(new URL(base + "/ok"), batch, null)).code);
    }

    /**
     * Builds a throwaway in-memory database, since create(null) keeps it in memory, with three
     * transport contexts of which only ids 1 and 3 have events, and expects
     * MultiplexHandler(0).apply to return two contexts.
     */
    @Test public void sqlite() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER)");
        db.execSQL("INSERT INTO transport_contexts VALUES (1,'cct',2,'AQI='),(2,'none',0,NULL),(3,'x',1,NULL)");
        db.execSQL("INSERT INTO events (context_id) VALUES (1),(1),(3)");
        List<?> l = (List<?>) new MultiplexHandler(0).apply(db);
        assertEquals(2, l.size());
        TransportContext c = (TransportContext) l.get(0);
        // The first context maps priority 2 to Priority.HIGHEST and turns the extras text back
        // into the bytes {1,2}; a NULL extras column stays null.
        assertEquals("cct", c.backendName); assertEquals(Priority.HIGHEST, c.priority); assertArrayEquals(new byte[]{1,2}, c.extras);
        assertNull(((TransportContext) l.get(1)).extras);
        // Selector 13 returns null even when handed a null database.
        assertNull(new MultiplexHandler(13).apply(null));
    }

    /**
     * MultiplexHandler.create builds a component from the host's registry per selector; selector 1
     * gives the same executor across two separate handler objects, so that instance lives outside
     * the handler, while selector 2 gives a different one.
     */
    @Test public void factories() {
        ComponentHost host = new ComponentHost(); host.components.put(Context.class, RuntimeEnvironment.getApplication());
        Object e1 = new MultiplexHandler(1).create(host);
        assertTrue(e1 instanceof ScheduledExecutorService); assertSame(e1, new MultiplexHandler(1).create(host));
        assertNotSame(e1, new MultiplexHandler(2).create(host));
        assertSame(com.google.firebase.concurrent.UiExecutor.INSTANCE, new MultiplexHandler(4).create(host));
        assertEquals("cct-legacy", ((com.google.firebase.datatransport.TransportRegistrar) new MultiplexHandler(5).create(host)).destination);
        assertNotNull(((com.google.firebase.installations.FirebaseInstallationsRegistrar) new MultiplexHandler(9).create(host)).id);
        // errorCode is expected to answer 403 for an empty StatusRequest under selector 0.
        assertEquals(403, new MultiplexHandler(0).errorCode(new status.StatusRequest()));
    }

    /**
     * onMessage takes the channel arguments as a list and passes the reply callback a list whose
     * first element is the result; out keeps the replies in call order, so out.get(k) is the reply
     * to the k-th call.
     */
    @Test public void proxy() {
        List<Object> out = new ArrayList<>();
        CameraInfo info = new CameraInfo("state", "zoom");
        new MultiplexHandler(17).onMessage(Arrays.asList(new Camera(info)), out::add);
        assertSame(info, ((List) out.get(0)).get(0));
        new MultiplexHandler(19).onMessage(Arrays.asList(info), out::add);
        // Selector 19 wraps the camera info's zoom state in a LiveDataWrapper typed ZOOM_STATE.
        assertEquals(camerax.LiveDataType.ZOOM_STATE, ((camerax.LiveDataWrapper) ((List) out.get(1)).get(0)).type);
        new MultiplexHandler(24).onMessage(Arrays.asList(new MeteringPoint(0, 0, 0.15f)), out::add);
        // The float size 0.15f comes back as a Double, and the delta absorbs the float-to-double
        // widening, which is not exactly 0.15.
        assertEquals(0.15f, ((Double) ((List) out.get(2)).get(0)), 1e-6);
        // Worked NV21 case for a 2x2 image: Y has row stride 2 and pixel stride 1, giving 1,2,3,4;
        // one chroma block follows with V before U, giving 6 then 5, which is the layout
        // PlaneUtils.toBuffer builds.
        ByteBuffer y = ByteBuffer.wrap(new byte[]{1,2,3,4}), u = ByteBuffer.wrap(new byte[]{5}), v = ByteBuffer.wrap(new byte[]{6});
        List planes = Arrays.asList(new ImageProxy.PlaneProxy(y,2,1), new ImageProxy.PlaneProxy(u,1,1), new ImageProxy.PlaneProxy(v,1,1));
        new MultiplexHandler(23).onMessage(Arrays.asList(2L, 2L, planes), out::add);
        assertArrayEquals(new byte[]{1,2,3,4,6,5}, (byte[]) ((List) out.get(3)).get(0));
        ImageProxy img = new ImageProxy();
        new MultiplexHandler(22).onMessage(Arrays.asList(img), out::add);
        // Selector 22 closes the image and answers a void call with a list holding one null.
        assertTrue(img.closed); assertEquals(Collections.singletonList(null), out.get(4));
        Map<CaptureRequest.Key, Object> opts = new HashMap<>(); opts.put(CaptureRequest.CONTROL_AE_MODE, 1);
        // Selector 20 reads the value stored for CONTROL_AE_MODE out of the CaptureRequestOptions.
        new MultiplexHandler(20).onMessage(Arrays.asList(new androidx.camera.camera2.interop.CaptureRequestOptions(opts), CaptureRequest.CONTROL_AE_MODE), out::add);
        assertEquals(1, ((List) out.get(5)).get(0));
        // Selector 26 builds a metering point from the factory with x, y and size passed as
        // doubles; the size comes back as the float 0.3.
        new MultiplexHandler(26).onMessage(Arrays.asList(new MeteringPointFactory(), 0.5, 0.5, 0.3), out::add);
        assertEquals(0.3f, ((MeteringPoint) ((List) out.get(6)).get(0)).size, 1e-6);
        // The anonymous Camera throws FlutterError from b(), and the reply is the error's code,
        // message and details as a three-element list instead of a result.
        new MultiplexHandler(17).onMessage(Arrays.asList(new Camera(null) { public CameraInfo b() { throw new camerax.FlutterError("c", "m", "d"); } }), out::add);
        assertEquals(Arrays.asList("c", "m", "d"), out.get(7));
    }

    /**
     * shutdownInternal on a CameraRuntime releases each registered camera once, empties both
     * registry maps, clears the deinit future, resets the rotation tracker to -1 with no
     * listeners, stops the coordinator, completes the future and returns its label.
     */
    @Test public void shutdown() {
        // The asserts follow the call directly with no looper idling, so the executor passed here
        // must finish the work before shutdownInternal returns.
        CameraRuntime rt = new CameraRuntime(RuntimeEnvironment.getApplication(), app.compat.CompatHelpers.directExecutor());
        // A non-default rotation and one listener are set first so that the reset is visible
        // afterwards.
        RotationTracker tr = rt.rotationTracker.getValue(); tr.rotation = 1; tr.listeners.add(i -> {});
        CameraHandle a = new CameraHandle("0"), b = new CameraHandle("1");
        rt.registry.cameras.put("0", a); rt.registry.cameras.put("1", b);
        FutureCompleter done = new FutureCompleter();
        assertEquals("CameraX shutdownInternal", new DispatchHandler(0, rt).shutdownInternal(done));
        assertTrue(done.done); assertEquals(1, a.releases); assertEquals(1, b.releases);
        assertTrue(rt.registry.cameras.isEmpty()); assertTrue(rt.registry.releasing.isEmpty()); assertNull(rt.registry.deinitFuture);
        assertEquals(-1, tr.rotation); assertTrue(tr.listeners.isEmpty()); assertTrue(rt.coordinator.stopped);
        FutureCompleter again = new FutureCompleter();
        // A second shutdown finds no cameras left: it still completes its future, and the release
        // counts stay at 1.
        new DispatchHandler(0, rt).shutdownInternal(again); assertTrue(again.done); assertEquals(1, a.releases);
    }

    /**
     * DispatchHandler(10, CountingImageReader) counts each available image and forwards the
     * source; DispatchHandler(0, CaptureNodeState) takes the newest queued image for the current
     * request and closes the older one, records error code 2 for request 7 when the queue is
     * empty, and records an IllegalStateException cause once the source is closed.
     */
    @Test public void images() {
        List<ImageSource> seen = new ArrayList<>();
        CountingImageReader r = new CountingImageReader(seen::add);
        ImageSource src = new ImageSource();
        new DispatchHandler(10, r).onImageAvailable(src);
        assertEquals(1, r.imageCount); assertSame(src, seen.get(0));
        CaptureNodeState st = new CaptureNodeState(); st.currentRequest = new PendingCapture(7);
        ImageProxy old = new ImageProxy(), img = new ImageProxy(); src.queue.add(old); src.queue.add(img);
        new DispatchHandler(0, st).onImageAvailable(src);
        assertSame(img, st.images.get(0)); assertTrue(old.closed);
        new DispatchHandler(0, st).onImageAvailable(src);
        assertEquals(7, st.errors.get(0).requestId); assertEquals(2, st.errors.get(0).exception.code);
        src.closed = true;
        new DispatchHandler(0, st).onImageAvailable(src);
        assertTrue(st.errors.get(1).exception.getCause() instanceof IllegalStateException);
    }

    /**
     * onCommitContent turns InputContent into a ContentInfo for the view's receive listener: the
     * content URI as the clip item, the link URI, the caller's extras plus the input-content
     * object under the androidx key, and source 2, the platform's input-method source.
     */
    @Test public void commitContent() {
        ContentEditText view = new ContentEditText(RuntimeEnvironment.getApplication());
        List<android.view.ContentInfo> got = new ArrayList<>();
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, p) -> { got.add(p); return null; });
        InputContent c = new InputContent(Uri.parse("content://x/1"), new ClipDescription("gif", new String[]{"image/gif"}), Uri.parse("https://l/1"));
        android.os.Bundle ex = new android.os.Bundle(); ex.putString("k", "v");
        // The first listener consumes the payload by returning null, so the call reports true.
        assertTrue(new DispatchHandler(0, view).onCommitContent(c, 1, ex));
        android.view.ContentInfo p = got.get(0);
        assertEquals(Uri.parse("content://x/1"), p.getClip().getItemAt(0).getUri());
        assertEquals(Uri.parse("https://l/1"), p.getLinkUri()); assertEquals("v", p.getExtras().getString("k"));
        assertNotNull(p.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertEquals(2, p.getSource());
        // This listener hands the payload back unconsumed, so the same content now yields false.
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, pp) -> pp);
        assertFalse(new DispatchHandler(0, view).onCommitContent(c, 0, null));
    }

    /**
     * dispatchListCall reads an instance id as the first long, builds an object from the remaining
     * values and stores it in the registrar under that id; it writes the reply into rh.value as
     * [null] on success, or a list led by the exception's class name on failure.
     */
    @Test public void listCallsAndReplies() throws Exception {
        ProxyApiHost host = new ProxyApiHost();
        ReplyHolder rh = new ReplyHolder(null);
        new DispatchHandler(25, host).dispatchListCall(Arrays.asList(7L, 15L, 30L), rh);
        assertEquals(Collections.singletonList(null), rh.value); assertEquals(new Range<>(15, 30), host.registrar.instances.get(7L));
        // Lower 30 above upper 15 makes the platform Range constructor throw
        // IllegalArgumentException, which comes back as the reply.
        new DispatchHandler(25, host).dispatchListCall(Arrays.asList(8L, 30L, 15L), rh);
        assertEquals("IllegalArgumentException", ((List) rh.value).get(0));
        new DispatchHandler(0, host).dispatchListCall(Arrays.asList(3L, 640L, 480L), rh);
        assertEquals(new Size(640, 480), host.registrar.instances.get(3L));
        new DispatchHandler(15, host).dispatchListCall(Arrays.asList(3L), rh);
        // Selector 15 replies with three values for instance 3.
        assertEquals(3, ((List) rh.value).size());
        boolean[] handled = {false};
        // KeyEventReply reads "handled" from the JSON reply and passes it to the responder, which
        // flips the flag.
        new DispatchHandler(8, new KeyEventReply((KeyResponder) x -> handled[0] = x)).handleReply(new JSONObject("{\"handled\":true}"));
        assertTrue(handled[0]);
        List<Object> res = new ArrayList<>();
        // CallbackBox hands its Kotlin callback a kotlin.Result: a three-element list becomes a
        // Failure carrying ChannelError with that code, null becomes a "channel-error" failure,
        // and an empty list fires no callback, so the count stays 2.
        CallbackBox box = new CallbackBox(r -> { res.add(r); return Unit.INSTANCE; });
        new DispatchHandler(17, box).handleReply(Arrays.asList("c", "m", null));
        assertEquals("c", ((ChannelError) ((kotlin.Result.Failure) res.get(0)).exception).code);
        new DispatchHandler(17, box).handleReply(null);
        assertEquals("channel-error", ((ChannelError) ((kotlin.Result.Failure) res.get(1)).exception).code);
        new DispatchHandler(17, box).handleReply(Collections.emptyList());
        assertEquals(2, res.size());
        // getOwner returns the host the handler was built with, whatever channel is passed.
        assertSame(host, new DispatchHandler(0, host).getOwner(new ScreenCaptureChannel(RuntimeEnvironment.getApplication(), null)));
    }

    /**
     * DeferredTask and DelayedActionTask are Runnables whose last int picks the action; the
     * asserts check each action's visible effect on the objects passed in.
     */
    @Test public void tasks() {
        Rec rec = new Rec();
        MethodResult mr = new MethodResult(rec);
        JavaAudioDeviceModule m = new JavaAudioDeviceModule(); AudioProcessingOptions o = new AudioProcessingOptions();
        new DeferredTask(m, o, new AudioController(new Handler(Looper.getMainLooper())), mr, 3).run();
        // The prewarm result is checked only after idling the main looper, where the Handler given
        // to AudioController runs its posted work.
        ShadowLooper.idleMainLooper();
        assertSame(o, m.prewarmed); assertEquals("ok:null", rec.log.get(0));
        new DeferredTask(null, o, new AudioController(new Handler(Looper.getMainLooper())), mr, 3).run();
        ShadowLooper.idleMainLooper();
        // With a null audio module the prewarm fails and the error code starts with
        // prewarmRecordingFailed.
        assertTrue(rec.log.get(1).toString().startsWith("err:prewarmRecordingFailed"));
        new DeferredTask(new com.cloudwebrtc.webrtc.utils.AnyThreadResult(rec), "E5", "m", null, 5).run();
        // Selector 5 reports its error through the result straight away, so no looper idling is
        // needed before the check.
        assertEquals("err:E5:m:null", rec.log.get(2));
        List<app.recorder.RecordingEvent> evs = new ArrayList<>();
        app.recorder.RecordingEvent ev = new app.recorder.RecordingEvent("start");
        // Selector 2 hands the recording event to the listener through the given executor.
        new DeferredTask(new app.recorder.RecordingHost(), ev, app.compat.CompatHelpers.directExecutor(), (app.listeners.RecordingListener) evs::add, 2).run();
        assertSame(ev, evs.get(0));
        // The run counters are static, so these asserts expect each run to be the first one in the
        // process.
        new DelayedActionTask(6).run(); assertEquals(1, com.cloudwebrtc.webrtc.SurfaceTextureRenderer.runs);
        new DelayedActionTask(8).run(); assertEquals(1, org.webrtc.EglBase10Impl.EglConnection.runs);
        new DelayedActionTask(9).run(); assertEquals(1, org.webrtc.EglBase14Impl.EglConnection.runs);
        // These runs have no asserts: the test only needs them to finish without throwing.
        new DelayedActionTask(new CaptureConfig(), null).run(); new DelayedActionTask(4).run(); new DelayedActionTask(7).run();
    }

    /**
     * MethodResult passes error code, message and details through unchanged, and synchronously,
     * since no looper is idled before the check.
     */
    @Test public void resultErrorReachesTheWrappedResult() {
        Rec rec = new Rec();
        new DeferredTask(new MethodResult(rec), "E", "msg", "d", 4).run();
        assertEquals("err:E:msg:d", rec.log.get(0));
    }

    @Test public void regexMatchSequenceWalksEveryMatch() {
        // find() is called first so the seed matcher holds a current match; group() in getValue
        // would throw IllegalStateException without one.
        java.util.regex.Matcher found = java.util.regex.Pattern.compile("\\d+").matcher("1 22 333"); found.find();
        List<Object> values = new ArrayList<>();
        // RegexMatcher.next resumes at the previous end ("1" ends at offset 1, so "22" is found
        // next) and returns null after "333", which ends the sequence.
        MatchSequence matches = new MatchSequence(new matching.RegexMatcher(found, "1 22 333"), new functions.IntentSupplier(8, null));
        for (Object match : SequenceUtils.toList(matches)) {
            values.add(((matching.RegexMatcher) match).getValue());
        }
        // Iterating the same sequence again yields the three matches again, so each iteration
        // starts over from the seed.
        for (Object match : new SequenceIterable(matches)) {
            values.add(((matching.RegexMatcher) match).getValue());
        }
        assertEquals(Arrays.asList("1", "22", "333", "1", "22", "333"), values);
    }

    @Test public void helpers() {
        Map<CaptureResult.Key, Object> f = new HashMap<>(); f.put(CaptureResult.CONTROL_AE_STATE, Arrays.asList(2, 3));
        Map<CaptureResult.Key, Object> md = new HashMap<>(); md.put(CaptureResult.CONTROL_AE_STATE, 3);
        // CaptureResultFilter checks the frame's AE state against the allowed list [2, 3]: state 3
        // passes and state 1 fails.
        assertEquals(Boolean.TRUE, new CaptureResultFilter(1, f).invoke(new FrameData(md)));
        md.put(CaptureResult.CONTROL_AE_STATE, 1);
        assertEquals(Boolean.FALSE, new CaptureResultFilter(1, f).invoke(new FrameData(md)));
        // Splitting "a,,b" keeps the empty field between the two adjacent commas.
        assertEquals(Arrays.asList("a", "", "b"), SequenceUtils.toList(new MatchSequence("a,,b", new s4.m_2(','))));
        List<Object> it = new ArrayList<>(); for (Object x : new SequenceIterable(new MatchSequence("x;y", new s4.m_2(';')))) it.add(x);
        assertEquals(Arrays.asList("x", "y"), it);

        android.hardware.biometrics.BiometricPrompt.Builder b = app.biometric.BiometricCompat.newBiometricPromptBuilder(RuntimeEnvironment.getApplication());
        b.setTitle("t");
        // Platform BiometricPrompt.Builder.build throws without a title and a negative button, so
        // a non-null build shows the compat setter installed the button.
        app.biometric.BiometricCompat.setNegativeButtonCompat(b, "no", Executors.newSingleThreadExecutor(), (app.dialog.ClickListener) (d, w) -> {});
        assertNotNull(b.build());
    }

    /**
     * onPreEngineRestart on EngineLifecycleHandler(engine, 1) notifies each registered lifecycle
     * listener, disposes the views in both platform view controllers and drops the restoration
     * data.
     */
    @Test public void restartNotifiesListenersAndDisposesEveryPlatformView() {
        io.flutter.embedding.engine.FlutterEngine engine = new io.flutter.embedding.engine.FlutterEngine(RuntimeEnvironment.getApplication());
        int[] restarts = {0};
        engine.engineLifecycleListeners.add(new io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener() {
            public void onPreEngineRestart() { restarts[0]++; }
            public void onEngineWillDestroy() {}
        });
        engine.platformViewsController.platformViews.put(1, "a"); engine.platformViewsController.platformViews.put(2, "b"); engine.platformViewsController2.platformViews.put(3, "c");
        engine.restorationChannel.restorationData = new byte[1];
        new EngineLifecycleHandler(engine, 1).onPreEngineRestart();
        assertEquals(1, restarts[0]);
        assertEquals(0, engine.platformViewsController.platformViews.size()); assertEquals(0, engine.platformViewsController2.platformViews.size()); assertNull(engine.restorationChannel.restorationData);
    }
}
