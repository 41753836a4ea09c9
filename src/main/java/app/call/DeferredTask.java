/*
 * A Runnable holding four untyped slots, whose kind decides how they are cast and which call runs.
 * Cases 0 and 1 form the ring path: case 0 resolves the caller's avatar off the main thread, then
 * posts case 1 to CallManager's main handler to ring and report the result. The other kinds
 * forward recordings, audio prewarming, result errors and camera capture callbacks to their
 * owners. The slot order each kind expects must match how the task was built.
 */
package app.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;

import app.camera.CaptureSinkAdapter;
import app.capture.CaptureSink;
import app.listeners.RecordingListener;
import app.recorder.RecordingEvent;
import app.recorder.RecordingHost;
import app.result.MethodResult;
import app.webrtc.AudioController;
import app.webrtc.ErrorReply;
import app.webrtc.SuccessReply;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.JavaAudioDeviceModule;

public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;

	/**
	 * The slots are stored in argument order; the caller must put each object where the chosen
	 * kind reads it.
	 */
	public DeferredTask(Object first, Object second, Object third, Object fourth, int k) {
		kind = k;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	/**
	 * Builds kind 1 with the data in first, the bitmap in second, the handler in third and the
	 * context in fourth, the order case 1 reads.
	 */
	public DeferredTask(BoolResultCallback resultHandler, Context context, IncomingCallData data, Bitmap bitmap) {
		kind = 1;
		this.third = resultHandler;
		this.fourth = context;
		this.first = data;
		this.second = bitmap;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				// Off the main thread: takes the known avatar or downloads it, then rings on the main thread.
				IncomingCallData base = (IncomingCallData) first;
				IncomingCallData enriched = (IncomingCallData) second;
				BoolResultCallback resultHandler = (BoolResultCallback) third;
				Context context = (Context) fourth;
				// A bitmap already held by the base data is reused. Otherwise the download runs on
				// this thread and may return null, which case 1 receives as is.
				Bitmap bitmap = (base != null && base.avatarBitmap != null)
						? base.avatarBitmap
						: AvatarUtils.downloadBitmap(1500, enriched.fromAvatar);

				// Ringing is moved back to the main thread after the blocking download.
				CallManager.mainHandler.post(
						new DeferredTask(resultHandler, context, enriched, (Bitmap) bitmap));
				break;
			}
			case 1: {
				BoolResultCallback resultHandler = (BoolResultCallback) third;
				Context context = (Context) fourth;
				IncomingCallData data = (IncomingCallData) first;
				Bitmap bitmap = (Bitmap) second;
				// A null context fails here before ringing starts.
				Intrinsics.checkNotNull(context);
				// The result of ring goes to the callback, which casts it to Boolean and replies
				// with it.
				resultHandler.invoke(CallManager.ring(
							context,
							data,
							bitmap,
							false));
				break;
			}
			case 2: {
				((RecordingHost) first).dispatch((RecordingEvent) second, (Executor) third, (RecordingListener) fourth);
				break;
			}
			case 3: {
				JavaAudioDeviceModule module = (JavaAudioDeviceModule) first;
				AudioProcessingOptions options = (AudioProcessingOptions) second;
				// The reply is posted to the controller's handler rather than sent from the thread
				// that ran prewarming.
				Handler handler = ((AudioController) third).handler;
				MethodResult result = (MethodResult) fourth;
				try {
					module.prewarmRecording(options);
					// Reached only when prewarming returned without throwing.
					handler.post(new SuccessReply(result, 1));
				} catch (Throwable e) {
					// Catching Throwable turns any failure, errors included, into an error reply
					// instead of letting it escape this task.
					handler.post(new ErrorReply(result, e, 1));
				}
				break;
			}
			case 4: {
				MethodResult result = (MethodResult) first;
				String errorCode = (String) second;
				String errorMessage = (String) third;
				((MethodChannel.Result) result.delegate).error(errorCode, errorMessage, fourth);
				break;
			}
			case 5: {
				AnyThreadResult.a((AnyThreadResult) first, (String) second, (String) third, fourth);
				break;
			}
			case 6: {
				AnyThreadSink.b((AnyThreadSink) first, (String) second, (String) third, fourth);
				break;
			}
			case 7: {
				CaptureSink sink = (CaptureSink) first;
				CameraCaptureSession session = (CameraCaptureSession) second;
				CaptureRequest request = (CaptureRequest) third;
				TotalCaptureResult result = (TotalCaptureResult) fourth;
				((CaptureSinkAdapter) sink).callback.onCaptureCompleted(session, request, result);
				break;
			}
			default: {
				CaptureSink sink = (CaptureSink) first;
				CameraCaptureSession session = (CameraCaptureSession) second;
				CaptureRequest request = (CaptureRequest) third;
				CaptureFailure failure = (CaptureFailure) fourth;
				((CaptureSinkAdapter) sink).callback.onCaptureFailed(session, request, failure);
				break;
			}
		}
	}
}
