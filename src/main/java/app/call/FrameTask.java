/*
 * Runs on its own thread: answers with a PNG still of the media at path, scaled so its longer side
 * is `side` pixels, or null when no frame can be read.
 */
package app.call;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;

import app.holder.ReplyHolder;

import io.flutter.plugin.common.MethodChannel;

public final class FrameTask implements Runnable {
    public final String path;
    public final ReplyHolder holder;
    public final int side;
    public final MethodChannel.Result result;
    public final int kind;

    public FrameTask(String path, ReplyHolder holder, int side, MethodChannel.Result result, int kind) {
        this.path = path;
        this.holder = holder;
        this.side = side;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Bitmap frame = null;
        if (path != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime(0);
            } catch (RuntimeException notVideo) {
                // Not a video: read it as a picture below.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if (frame == null) {
                frame = BitmapFactory.decodeFile(path);
            }
        }
        if (frame == null) {
            result.success(null);
            return;
        }
        float scale = (float) side / Math.max(frame.getWidth(), frame.getHeight());
        Bitmap still = Bitmap.createScaledBitmap(frame,
                Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        still.compress(Bitmap.CompressFormat.PNG, 100, out);
        result.success(out.toByteArray());
    }
}
