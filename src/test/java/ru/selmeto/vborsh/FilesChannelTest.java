/*
 * Checks the "vborsh/files" channel: open hands a file to other apps through a chooser only when
 * it lies inside the vborsh-safe cache directory, and frame replies with PNG bytes of a scaled
 * still taken from a video or an image. The open test builds its files on disk, while the video
 * case relies on ShadowMediaMetadataRetriever serving a frame for a path that has no file behind
 * it. Each test resets shared state and launches MainActivity so the channel is registered before
 * Dart calls it.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import io.flutter.embedding.engine.dart.DartMessenger;

/** Opening safe files and taking stills over "vborsh/files". */
@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesChannelTest {
    MainActivity activity;
    DartMessenger dart;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        dart = TestSupport.dart(activity);
    }

    /**
     * Sends open with a fixed text/plain type and reads the value without awaiting, so these
     * assertions expect open to answer within the call.
     */
    Object open(String path) {
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        args.put("type", "text/plain");
        return dart.call("vborsh/files", "open", args).value;
    }

    @Test
    public void opensOnlySafeFilesThroughTheProvider() throws Exception {
        File safe = new File(activity.getCacheDir(), "vborsh-safe");
        safe.mkdirs();
        File note = new File(safe, "note.txt");
        new FileOutputStream(note).close();
        // A file inside vborsh-safe is opened as a chooser wrapping a view intent whose content
        // URI comes from the app's safefiles provider and carries a read grant.
        assertEquals(Boolean.TRUE, open(note.getPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        assertEquals("ru.selmeto.vborsh.safefiles", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Each rejected path tests a different boundary: a file beside the safe directory, a ..
        // that climbs out of it, a sibling directory whose name merely starts with vborsh-safe,
        // and no path at all.
        assertEquals(Boolean.FALSE, open(new File(activity.getCacheDir(), "other.txt").getPath()));
        assertEquals(Boolean.FALSE, open(safe.getPath() + "/../other.txt"));
        assertEquals(Boolean.FALSE, open(safe.getPath() + "2/note.txt"));
        assertEquals(Boolean.FALSE, open(null));
        // checkActivities(true) makes Robolectric throw when no activity can handle a started
        // intent, so the same safe file now answers FALSE instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(Boolean.FALSE, open(note.getPath()));
    }

    /** The reply must come: a frame that never answers fails here rather than reading null. */
    Object frame(Map<String, Object> args) throws InterruptedException {
        DartMessenger.Reply reply = TestSupport.await(dart.call("vborsh/files", "frame", args));
        assertTrue(reply.answered);
        return reply.value;
    }

    @Test
    public void frameAnswersFromAWorkerWithAStill() throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // The shadow serves this bitmap for the path at time 0, so no file is written; the 200x100
        // frame comes back 20x10 with no side argument, keeping its 2:1 shape.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Map<String, Object> args = new HashMap<>();
        args.put("path", video.getPath());
        byte[] png = (byte[]) frame(args);
        Bitmap still = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(20, still.getWidth());
        assertEquals(10, still.getHeight());

        File safe = new File(activity.getCacheDir(), "vborsh-safe");
        safe.mkdirs();
        File photo = new File(safe, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        args.put("path", photo.getPath());
        // With side 30 the 300x150 image comes back 30x15: the longer edge takes the side and the
        // aspect ratio is kept.
        args.put("side", 30);
        png = (byte[]) frame(args);
        still = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(30, still.getWidth());
        assertEquals(15, still.getHeight());

        File text = new File(safe, "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        args.put("path", text.getPath());
        // Bytes that decode to no picture and a path with no file both answer null rather than an
        // error.
        assertNull(frame(args));
        args.put("path", new File(activity.getCacheDir(), "missing.mp4").getPath());
        assertNull(frame(args));
    }
}
