/*
 * Bundles many unrelated callbacks into one class that picks its behaviour from the integer kind
 * and casts owner to whatever type that branch needs. send uploads a batch as gzip-compressed JSON
 * over POST and turns every status into an HttpResponse. shutdownInternal tears down a camera
 * runtime and completes its future after every open camera has been released. onMethodCall answers
 * platform-channel calls for the activity, the mic gate, notifications and tokens, file opening,
 * and the screen-capture and voice-call services. Image arrivals, IME content commits,
 * list-encoded proxy calls and channel replies go through onImageAvailable, onCommitContent,
 * dispatchListCall and handleReply. The service branches share state across calls through the
 * owner's pendingResult, timeout and handler and through static service fields, so their order of
 * steps matters.
 */
package app.bridge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.util.Range
import android.util.Size

import androidx.core.content.FileProvider

import app.call.FrameTask
import app.call.InstanceRef
import app.call.MicLevelMonitor
import app.call.PushRouter
import app.call.StartCallback
import app.call.StartTimeout
import app.camera.CameraRuntime
import app.camera.CaptureException
import app.camera.CountingImageReader
import app.camera.RotationTracker
import app.capture.CaptureNodeState
import io.flutter.plugin.common.MethodChannel.MethodCallHandler as CallHandler
import io.flutter.plugin.common.MethodChannel.Result as CallResult
import io.flutter.plugin.common.MethodCall as ChannelCall
import app.channel.MessageHandler
import app.channel.ReplyCallback
import app.common.CallbackBox
import app.common.CallbackCell
import app.common.ChannelError
import app.common.KindResolver
import app.common.ProxyApiHost
import app.common.ProxyCallback
import app.compat.CompatHelpers
import app.dispatch.ServiceStartHook
import app.encoding.EncoderConfig
import app.encoding.JsonEncoderContext
import app.errors.EncodeFailure
import app.futureimpl.CompletedFutures
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.helpers.ContextHelpers
import app.helpers.ReplyHelpers
import app.holder.ReplyHolder
import app.input.InputContent
import app.inputimpl.InputContentImpl
import app.keys.KeyEventReply
import app.logging.LogSupport
import app.logs.BatchedRequest
import app.logs.LogResponse
import app.messaging.TokenListener
import app.misc.MiscHelpers
import androidx.core.app.NotificationManagerCompat as NotificationAccess
import app.registry.AppRegistry
import app.registry.TaskFactory
import app.requests.CaptureFailure
import app.requests.PendingCapture
import io.flutter.plugin.common.MethodChannel.Result as ChannelResult
import app.sending.HttpRequest
import app.shared.SharedHolder
import app.support.CameraHandle
import app.support.ImageAvailableListener
import app.support.ImageSource
import app.support.IndexedTask
import app.support.KeyResponder
import app.tasks.CompletionListener
import app.tasks.MainExecutors
import app.tasks.TaskSource
import app.bridge.TimeoutTask
import app.transport.CctBackend
import app.transport.HttpResponse
import app.util.Helpers
import app.util.ListHelpers
import app.viewcompat.ContentBuilder
import app.viewcompat.LegacyContentBuilder
import app.viewcompat.ViewHelpers
import app.widget.ContentEditText

import com.google.firebase.messaging.FirebaseMessaging

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import org.json.JSONException
import org.json.JSONObject

import ru.selmeto.vborsh.MainActivity
import ru.selmeto.vborsh.ScreenCaptureService
import ru.selmeto.vborsh.VoiceCallService

/**
 * The kind passed in must match the owner's real type for every callback that runs on this object.
 * A mismatched pair fails with ClassCastException the first time a branch casts owner.
 */
@Suppress("UNCHECKED_CAST")
class DispatchHandler(@JvmField val kind: Int, @JvmField val owner: Any?) :
    OwnerProvider,
    CallHandler, MessageHandler, FutureResolver, ImageAvailableListener,
    ReplyCallback {

    /**
     * Returns 500 for connection failures and 400 for encoding or write failures instead of
     * throwing. Only IOExceptions raised after the body is written, while reading the status or
     * the response body, reach the caller.
     */
    @Throws(IOException::class)
    fun send(request: HttpRequest): HttpResponse {
        // The backend supplies both the read timeout and the encoder configuration used to
        // serialise the body.
        val cctBackendFactory = owner as CctBackend
        // The request's url, apiKey and body fields are cast here, so a request built with other
        // types fails at these casts before any network work.
        val url = request.url as URL
        val tag = Helpers.tagFor("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) {
            val log = String.format("Making request to: %s", url)
            Log.i(tag, log)
        }
        // openConnection does not connect yet. The socket is opened when outputStream is first
        // requested inside the try below, which is why connection failures are caught there.
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        connection.connectTimeout = 30000
        connection.readTimeout = cctBackendFactory.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically. A 301, 302 or 307 comes back to the caller
        // with its Location header instead.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        // This header must stay in step with the GZIPOutputStream wrapping below. Accept-Encoding
        // lets the server compress its reply, which the 200 branch unwraps.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")

        // The API key header is sent only when the request carries a key. A null key sends no
        // header at all.
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // Both use blocks close in reverse order: the gzip stream first, which writes its
            // trailer, then the connection stream.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { out ->
                    val encoder = cctBackendFactory.encoder
                    val body = request.body as BatchedRequest
                    val writer = BufferedWriter(OutputStreamWriter(out))
                    // Each request gets a new JSON context built from the configuration's object
                    // encoders, value encoders, fallback encoder and ignoreNulls flag.
                    val config = encoder.value as EncoderConfig
                    val context = JsonEncoderContext(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNulls,
                    )
                    context.add(body)
                    context.close()
                    // Flushing before the use blocks end makes sure any text still buffered
                    // reaches the gzip stream before that stream is finished.
                    context.jsonWriter.flush()
                }
            }
        } catch (t: ConnectException) {
            Helpers.logError("CctTransportBackend", "Couldn't open connection, returning with 500", t)
            return HttpResponse(500, null, 0L)
        } catch (t: UnknownHostException) {
            Helpers.logError("CctTransportBackend", "Couldn't open connection, returning with 500", t)
            return HttpResponse(500, null, 0L)
        } catch (t: EncodeFailure) {
            Helpers.logError("CctTransportBackend", "Couldn't encode request, returning with 400", t)
            return HttpResponse(400, null, 0L)
        } catch (t: IOException) {
            Helpers.logError("CctTransportBackend", "Couldn't encode request, returning with 400", t)
            return HttpResponse(400, null, 0L)
        }

        // Reading responseCode waits for the server's answer. An IOException here is outside the
        // try and propagates to the caller.
        val responseCode = connection.responseCode
        val responseTag = Helpers.tagFor("CctTransportBackend")
        if (Log.isLoggable(responseTag, Log.INFO)) {
            val log = String.format("Status Code: %d", responseCode)
            Log.i(responseTag, log)
        }
        // The content headers are logged before the body is read, which helps when the gzip check
        // below picks the wrong path.
        Helpers.logDebug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Helpers.logDebug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))

        // Example: a 302 with a Location header gives (302, that URL, 0). A 404 gives (404, null,
        // 0). A 200 gives (200, null, nextRequestMillis). A 303 or 308 is not treated as a
        // redirect and takes the non-200 branch.
        return when {
            responseCode == 302 || responseCode == 301 || responseCode == 307 -> {
                HttpResponse(responseCode, URL(connection.getHeaderField("Location")), 0L)
            }
            responseCode != 200 -> {
                HttpResponse(responseCode, null, 0L)
            }
            else -> {
                connection.inputStream.use {
                    val inputStream =
                        if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(it)
                        } else {
                            it
                        }
                    inputStream.use { input ->
                        val cctInputStream = BufferedReader(InputStreamReader(input))
                        // Only nextRequestMillis is taken from the parsed response. It becomes the
                        // third field of the returned HttpResponse.
                        val nextCallTime = LogResponse.parse(cctInputStream).nextRequestMillis
                        HttpResponse(responseCode, null, nextCallTime)
                    }
                }
            }
        }
    }

    /**
     * Stops the coordinator, detaches rotation tracking and starts releasing every registered
     * camera. The completer is handed on to run once that release future is done. The returned
     * string only labels the operation.
     */
    override fun shutdownInternal(completer: FutureCompleter): Any {
        val l = owner as CameraRuntime
        l.coordinator.shutdown()
        // The tracker is touched only if it has already been created, so shutdown never builds one
        // just to dispose of it.
        if (l.rotationTracker.isInitialized()) {
            val value = l.rotationTracker.value as RotationTracker
            // The listener is disabled, the listeners are cleared and rotation is set to -1 under
            // the tracker's own lock. Other threads using that lock never see a half-cleared
            // tracker.
            synchronized(value.lock) {
                value.orientationListener.disable()
                value.listeners.clear()
                value.rotation = -1
            }
        }
        val registry = l.registry
        // Release every open camera once; later callers share the same pending future.
        val future = synchronized(registry.lock) {
            // With no cameras left, an earlier call's pending deinit future is reused if there is
            // one, otherwise an already-completed future is used.
            if (registry.cameras.isEmpty()) {
                registry.deinitFuture ?: CompletedFutures.EMPTY
            } else {
                // Example: two open cameras and no pending future. One future is created from
                // KindResolver(13, registry) and stored, both cameras move to releasing and each
                // starts its release, then the map is emptied. A second call finds no cameras and
                // gets the same stored future.
                var pending = registry.deinitFuture
                if (pending == null) {
                    pending = Helpers.futureOf(KindResolver(13, registry))
                    registry.deinitFuture = pending
                }
                // Cameras are added to releasing before any release starts, so each release
                // callback can find its camera there.
                registry.releasing.addAll(registry.cameras.values)
                for (camera in registry.cameras.values as Collection<CameraHandle>) {
                    // directExecutor runs each PairTask on whichever thread completes that
                    // camera's release, with no hop to another executor.
                    camera.release().whenDone(PairTask(25, registry, camera), CompatHelpers.directExecutor())
                }
                // The map is cleared while the lock is still held, so a concurrent or later call
                // can never release the same camera twice.
                registry.cameras.clear()
                pending
            }
        }
        // PairTask(10, l, completer) runs on the runtime's executor only after the shared release
        // future finishes.
        future.whenDone(PairTask(10, l, completer), l.executor)
        return "CameraX shutdownInternal"
    }

    /**
     * Each branch replies exactly once through the result, either with success, error or
     * notImplemented for unknown methods. The two service branches may hold the result and answer
     * later from a listener or timeout.
     */
    @Throws(IOException::class)
    override fun onMethodCall(call: ChannelCall, result: CallResult) {
        when (kind) {
            1 -> {
                val l = owner as MainActivity
                when (call.method) {
                    "moveToBack" -> (result as ChannelResult).success(l.moveTaskToBack(true))
                    else -> (result as ChannelResult).notImplemented()
                }
            }
            2 -> {
                val l = owner as MicLevelMonitor
                when (call.method) {
                    "setOpen" -> {
                        // When the open argument is missing the gate defaults to open. The attempt
                        // counter is reset before the processor is reattached.
                        l.gateEnabled = call.argument<Boolean>("open") ?: true
                        l.attempts = 0
                        l.attachProcessor()
                        (result as ChannelResult).success(null)
                    }
                    else -> (result as ChannelResult).notImplemented()
                }
            }
            3 -> {
                val l = owner as Activity
                when (call.method) {
                    "requestPermission" -> {
                        // The runtime prompt is shown only on API 33 and above when the permission
                        // is not granted (checkPermission non-zero). Otherwise the reply is
                        // whether notifications are currently enabled.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            CompatHelpers.checkPermission(l, android.Manifest.permission.POST_NOTIFICATIONS) != 0
                        ) {
                            // An earlier caller still waiting on the permission result is answered
                            // false before its slot is taken. That way no result is left
                            // unanswered when requests overlap.
                            PushRouter.notifier?.success(false)
                            PushRouter.notifier = result as ChannelResult
                            CompatHelpers.requestPermissions(
                                l,
                                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                                28757,
                            )
                        } else {
                            (result as ChannelResult).success(
                                NotificationAccess.from(l).mNotificationManager.areNotificationsEnabled(),
                            )
                        }
                    }

                    // Read-only status; does not trigger the permission prompt.
                    "permissionStatus" -> {
                        (result as ChannelResult).success(
                            if (NotificationAccess.from(l).mNotificationManager.areNotificationsEnabled()) "granted" else "denied",
                        )
                    }

                    "token" -> {
                        // The instances are copied under the registry lock so they can be checked
                        // without holding it. With no instance registered, the reply is null and
                        // no token is fetched.
                        val ids = synchronized(AppRegistry.LOCK) {
                            ArrayList(AppRegistry.instances.values)
                        }
                        if (ids.isEmpty()) {
                            (result as ChannelResult).success(null)
                        } else {
                            val messaging = FirebaseMessaging.getInstance()
                            // When this check on the messaging instance is true, the task is
                            // already failed with the API-disabled message. Otherwise a TaskSource
                            // is completed by an IndexedTask run on the messaging executor.
                            val task = if (messaging.d.q()) {
                                TaskFactory.failed(
                                    IllegalStateException(
                                        "API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest.",
                                    ),
                                )
                            } else {
                                val cellar = TaskSource()
                                messaging.g.execute(
                                    IndexedTask(
                                        4,
                                        messaging,
                                        cellar,
                                    ),
                                )
                                cellar.task
                            }
                            // The listener gets the task's outcome on the main executor and
                            // replies from there. flush after enqueue means an already-finished
                            // task, such as the failed one, still notifies it.
                            val listener = TokenListener(result as ChannelResult)
                            task.listenerQueue.enqueue(CompletionListener(MainExecutors.MAIN, listener))
                            task.flush()
                        }
                    }

                    // Marks the router initialized and hands out the pending tap payload once.
                    "takeInitialTap" -> {
                        // The router is marked initialized and the pending payload is replied,
                        // then cleared. Only the first call after a tap receives the data and
                        // later calls get null.
                        PushRouter.initialized = true
                        val p = PushRouter.pendingData
                        (result as ChannelResult).success(p)
                        PushRouter.pendingData = null
                    }

                    else -> (result as ChannelResult).notImplemented()
                }
            }

            4 -> {
                val l = owner as ReplyHolder
                when (call.method) {
                    "open" -> {
                        val path = call.argument<String>("path")
                        val type = call.argument<String>("type")
                        val title = call.argument<String>("title")
                        // Hand off only files inside the safe cache dir, via content://.
                        val act = l.target as Activity
                        // The reply is true only if a path was given, the file resolves inside the
                        // vborsh-safe cache folder and a chooser was started. Any earlier failing
                        // test skips the later ones.
                        val ok =
                            path != null &&
                                    File(path).let { f ->
                                        val safe = File(act.cacheDir, "vborsh-safe")
                                        // Canonical paths resolve ".." and symbolic links, so
                                        // cache/vborsh-safe/../x is rejected. The appended
                                        // separator stops a sibling folder such as vborsh-safe2
                                        // from passing the prefix test.
                                        f.canonicalPath.startsWith(safe.canonicalPath + File.separator)
                                    } &&
                                    File(path).let { f ->
                                        val uri = FileProvider.getUriForFile(
                                            act,
                                            "${act.packageName}.safefiles",
                                            f,
                                        )
                                        // A missing MIME type falls back to
                                        // application/octet-stream. Both the view intent and its
                                        // chooser carry the read grant so the picked app can open
                                        // the content URI.
                                        val view = Intent(Intent.ACTION_VIEW)
                                            .setDataAndType(uri, type ?: "application/octet-stream")
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        val chooser = Intent.createChooser(view, title).addFlags(
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION,
                                        )
                                        // Only ActivityNotFoundException is turned into a false
                                        // reply. Any other exception from startActivity propagates
                                        // out of onMethodCall.
                                        try {
                                            act.startActivity(chooser)
                                            true
                                        } catch (_: ActivityNotFoundException) {
                                            false
                                        }
                                    }
                        (result as ChannelResult).success(ok)
                    }

                    "frame" -> {
                        val path = call.argument<String>("path")
                        // When side is not supplied it defaults to 20. FrameTask runs on its own
                        // new thread and is handed the result, so it must send the reply itself.
                        val side = call.argument<Int>("side") ?: 20
                        Thread(FrameTask(path, l, side, result as ChannelResult, 0)).start()
                    }

                    else -> (result as ChannelResult).notImplemented()
                }
            }

            5 -> {
                val l = owner as ScreenCaptureChannel
                when (call.method) {
                    "start" -> {
                        val title = call.argument<String>("title")
                        val text = call.argument<String>("text")
                        // If the service is already running, the call succeeds at once and nothing
                        // is started.
                        if (ScreenCaptureService.running) {
                            (result as ChannelResult).success(null)
                        } else {
                            // Supersede a pending start.
                            (l.pendingResult as ChannelResult?)?.let { prev ->
                                l.pendingResult = null
                                ScreenCaptureService.startListener = null
                                (l.timeout as TimeoutTask?)?.let { (l.handler as Handler).removeCallbacks(it) }
                                l.timeout = null
                                prev.error(
                                    "screen-capture-service-replaced",
                                    "A newer screen-capture start replaced this one",
                                    null,
                                )
                            }
                            // The pending result and start listener are set before the service is
                            // started, so a callback that fires quickly already finds them in
                            // place. A stop marked before this start was meant for an earlier one.
                            l.pendingResult = result as ChannelResult
                            ScreenCaptureService.startListener =
                                ServiceStartHook(3, l)
                            ScreenCaptureService.stopRequested = false
                            val intent = Intent(l.context as Context, ScreenCaptureService::class.java)
                                .putExtra("title", title)
                                .putExtra("text", text)
                            try {
                                // From API 26, a service started from the background must go
                                // through startForegroundService, so older releases use plain
                                // startService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    ContextHelpers.startForegroundService(l.context as Context, intent)
                                } else {
                                    (l.context as Context).startService(intent)
                                }
                            } catch (t: Throwable) {
                                // If something already consumed the pending result, there is
                                // nothing left to answer and the method just returns. Otherwise
                                // the same cleanup as a supersede runs and the caller gets the
                                // start error.
                                val pending = l.pendingResult as ChannelResult? ?: return
                                l.pendingResult = null
                                ScreenCaptureService.startListener = null
                                (l.timeout as TimeoutTask?)?.let { (l.handler as Handler).removeCallbacks(it) }
                                l.timeout = null
                                pending.error(
                                    "screen-capture-service-start",
                                    t.message ?: t.toString(),
                                    null,
                                )
                                // Returning here skips posting the timeout, since the failed start
                                // has already been answered.
                                return
                            }
                            // The 4000 ms timeout is posted only after a successful start call. It
                            // is stored in timeout so that a supersede or a failure can cancel it.
                            val late = TimeoutTask(9, l)
                            l.timeout = late
                            (l.handler as Handler).postDelayed(late, 4_000L)
                        }
                    }

                    "stop" -> {
                        val context = l.context as Context
                        // A running service is stopped and any stop request recorded earlier is
                        // cleared. When the service is not running, stopRequested is only set to
                        // true. Either way the call succeeds.
                        if (ScreenCaptureService.running) {
                            ScreenCaptureService.stopRequested = false
                            context.stopService(Intent(context, ScreenCaptureService::class.java))
                        } else {
                            ScreenCaptureService.stopRequested = true
                        }
                        (result as ChannelResult).success(null)
                    }

                    else -> (result as ChannelResult).notImplemented()
                }
            }

            else -> {
                // Every kind not matched above ends up here and drives the voice-call service
                // through the same ScreenCaptureChannel owner fields.
                val l = owner as ScreenCaptureChannel
                when (call.method) {
                    "show" -> {
                        // Any argument that is missing is put as a null String extra.
                        val intent = Intent(l.context as Context, VoiceCallService::class.java)
                            .putExtra("title", call.argument<String>("title"))
                            .putExtra("text", call.argument<String>("text"))
                            .putExtra("disconnect", call.argument<String>("disconnect"))
                            .putExtra("channelName", call.argument<String>("channelName"))
                        // Service already running: pass the new intent to it.
                        if (VoiceCallService.active) {
                            // An active service with a live instance gets the new intent posted to
                            // the main thread and the call succeeds at once. If active is set but
                            // instance is null, control falls through to a fresh start.
                            VoiceCallService.instance?.let { service ->
                                Handler(Looper.getMainLooper()).post(PairTask(8, service, intent))
                                (result as ChannelResult).success(null)
                                return
                            }
                        }
                        // Supersede a pending start.
                        (l.pendingResult as ChannelResult?)?.let { prev ->
                            l.pendingResult = null
                            // The older waiting caller is failed with a replaced error and its
                            // connect listener and timeout are cleared, so only one start is ever
                            // pending.
                            VoiceCallService.onConnectListener = null
                            (l.timeout as StartTimeout?)?.let { (l.handler as Handler).removeCallbacks(it) }
                            l.timeout = null
                            prev.error(
                                "voice-call-service-replaced",
                                "A newer voice-service start replaced this one",
                                null,
                            )
                        }
                        // The pending result, connect listener and ready flag are all set before
                        // the start call, so the service can use them as soon as it comes up; a
                        // stop marked for an earlier start no longer applies.
                        l.pendingResult = result as ChannelResult
                        VoiceCallService.onConnectListener =
                            StartCallback(l, 1)
                        VoiceCallService.ready = true
                        VoiceCallService.stopPending = false
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextHelpers.startForegroundService(l.context as Context, intent)
                            } else {
                                (l.context as Context).startService(intent)
                            }
                        } catch (t: Throwable) {
                            // On a failed start, ready and stopPending are reset because no
                            // service is coming. The rest mirrors the screen-capture failure path.
                            VoiceCallService.ready = false
                            VoiceCallService.stopPending = false
                            val pending = l.pendingResult as ChannelResult? ?: return
                            l.pendingResult = null
                            VoiceCallService.onConnectListener = null
                            (l.timeout as StartTimeout?)?.let { (l.handler as Handler).removeCallbacks(it) }
                            l.timeout = null
                            pending.error(
                                "voice-call-service-start",
                                t.message ?: t.toString(),
                                null,
                            )
                            return
                        }
                        // The start is given 4000 ms. StartTimeout is kept in timeout so a later
                        // show or stop can cancel it.
                        val late = StartTimeout(l, 1)
                        l.timeout = late
                        (l.handler as Handler).postDelayed(late, 4_000L)
                    }

                    "stop" -> {
                        (l.pendingResult as ChannelResult?)?.let { prev ->
                            l.pendingResult = null
                            // A stop that arrives before the service connected fails the waiting
                            // start with "Stopped before it started". The voice call is then
                            // stopped and the stop itself always succeeds.
                            VoiceCallService.onConnectListener = null
                            (l.timeout as StartTimeout?)?.let { (l.handler as Handler).removeCallbacks(it) }
                            l.timeout = null
                            prev.error(
                                "voice-call-service-replaced",
                                "Stopped before it started",
                                null,
                            )
                        }
                        MiscHelpers.stopVoiceCall(l.context as Context)
                        (result as ChannelResult).success(null)
                    }

                    else -> (result as ChannelResult).notImplemented()
                }
            }
        }
    }

    /**
     * Kind 10 counts the image and passes the reader on to the counting reader. Every other kind
     * treats owner as capture-node state and acquires the image itself.
     */
    override fun onImageAvailable(imageReader: ImageSource) {
        when (kind) {
            10 -> {
                val owner = owner as CountingImageReader
                // The count is raised under the owner's lock before handleImage runs, so code
                // reading the count under the same lock sees this image already counted.
                synchronized(owner.lock) {
                    owner.imageCount++
                }
                owner.handleImage(imageReader)
            }

            else -> {
                val state = owner as CaptureNodeState
                try {
                    // acquireLatestImage can return null or throw IllegalStateException. Both
                    // outcomes become a CaptureFailure for the current request with code 2, the
                    // exception attached as cause when there is one.
                    val image = imageReader.acquireLatestImage()
                    LogSupport.debug(
                        "CaptureNode",
                        "OnImageAvailableListener: " +
                                "mCurrentRequest ID = ${(state.currentRequest as PendingCapture?)?.requestId}, image.isNull = ${image == null}",
                    )
                    // A non-null image always goes to onImage. A null image with no current
                    // request is logged and then dropped.
                    if (image != null) {
                        state.onImage(image)
                    } else {
                        (state.currentRequest as PendingCapture?)?.let {
                            val captureRequestId = it.requestId
                            val imageCaptureException = CaptureException(
                                2,
                                "Failed to acquire latest image",
                                null,
                            )
                            val result = CaptureFailure(captureRequestId, imageCaptureException)
                            state.sendError(result)
                        }
                    }
                } catch (exception: IllegalStateException) {
                    (state.currentRequest as PendingCapture?)?.let {
                        val captureRequestId = it.requestId
                        val imageCaptureException = CaptureException(
                            2,
                            "Failed to acquire latest image",
                            exception,
                        )
                        val result = CaptureFailure(captureRequestId, imageCaptureException)
                        state.sendError(result)
                    }
                }
            }
        }
    }

    /**
     * Turns IME-committed content into a ClipData payload and offers it to the edit text. It
     * returns false if the read permission cannot be obtained, and otherwise returns whether the
     * view consumed the content.
     */
    fun onCommitContent(
        inputContentInfo: InputContent,
        flags: Int,
        opts: Bundle?,
    ): Boolean {
        val callback = owner as ContentEditText
        var extras = opts
        if (Build.VERSION.SDK_INT >= 25) {
            // On API 25 and above, flag bit 1 means the IME asks for a read-permission grant. Its
            // failure rejects the content rather than passing on a URI that cannot be read.
            if ((flags and 1) != 0) {
                try {
                    (inputContentInfo.impl as InputContentImpl).requestPermission()
                } catch (e: Exception) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                    return false
                }
                // The incoming extras are copied rather than changed in place. A null bundle is
                // replaced by a new one so the content info can always be added.
                extras = if (extras == null) {
                    Bundle()
                } else {
                    Bundle(extras)
                }
                extras.putParcelable(
                    "androidx.core.view.extra.INPUT_CONTENT_INFO",
                    (inputContentInfo.impl as InputContentImpl).unwrap() as Parcelable?,
                )
            }
        }
        val impl = inputContentInfo.impl as InputContentImpl
        // The clip holds one item, the content URI, described by the content's own
        // ClipDescription.
        val clip = ClipData(
            impl.getDescription(),
            ClipData.Item(impl.contentUri()),
        )
        // API 31 and above use SharedHolder, older releases the legacy builder. Both are built
        // with source 2 and receive the same link URI and extras.
        val builder: ContentBuilder =
            if (Build.VERSION.SDK_INT >= 31) {
                SharedHolder(clip, 2)
            } else {
                LegacyContentBuilder().apply {
                    source = 2
                    clipData = clip
                }
            }
        builder.setLinkUri(impl.linkUri())
        builder.setExtras(extras)
        // receiveContent returns whatever part of the payload was not consumed, so true means the
        // view took all of it.
        return ViewHelpers.receiveContent(callback, builder.build()) == null
    }

    /**
     * Each kind reads positional arguments from the message list and registers a value under the
     * first argument as its identifier. The reply is [null] on success or a three-element error
     * list.
     */
    override fun dispatchListCall(message: Any?, reply: ReplyHolder) {
        when (kind) {
            15 -> {
                val l = owner as ProxyApiHost
                val args = message as List<Any?>
                // Integers arrive as Long. The message must hold at least as many elements as this
                // branch reads, or the index or cast throws outside the try.
                val cameraIdArg = args[0] as Long
                val wrapped = try {
                    l.registrar.instances.add(cameraIdArg, ProxyCallback(l))
                    MiscHelpers.singleList(null)
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        ListHelpers.listOf(e.code, e.errorMessage, e.details)
                    } else {
                        ListHelpers.listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " +
                                    e.cause +
                                    ", Stacktrace: " +
                                    Log.getStackTraceString(e),
                        )
                    }
                }
                reply.reply(wrapped)
            }

            25 -> {
                val l = owner as ProxyApiHost
                val args = message as List<Any?>
                val cameraIdArg = args[0] as Long
                val minFpsArg = args[1] as Long
                val maxFpsArg = args[2] as Long
                val wrapped = try {
                    // Example: [7, 15, 30] registers Range(15, 30) under 7 and replies [null].
                    // With [7, 30, 15] the Range constructor rejects a lower bound above the upper
                    // bound, and the reply becomes the IllegalArgumentException error list.
                    l.registrar.instances.add(
                        cameraIdArg,
                        Range(minFpsArg.toInt(), maxFpsArg.toInt()),
                    )
                    MiscHelpers.singleList(null)
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        ListHelpers.listOf(e.code, e.errorMessage, e.details)
                    } else {
                        ListHelpers.listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " +
                                    e.cause +
                                    ", Stacktrace: " +
                                    Log.getStackTraceString(e),
                        )
                    }
                }
                reply.reply(wrapped)
            }

            else -> {
                val l = owner as ProxyApiHost
                val args = message as List<Any?>
                val cameraIdArg = args[0] as Long
                val imageWidthArg = args[1] as Long
                val imageHeightArg = args[2] as Long
                val wrapped = try {
                    // Example: [3, 640, 480] registers Size(640, 480) under identifier 3. The same
                    // Long-to-Int narrowing as the range branch applies.
                    l.registrar.instances.add(
                        cameraIdArg,
                        Size(imageWidthArg.toInt(), imageHeightArg.toInt()),
                    )
                    MiscHelpers.singleList(null)
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        ListHelpers.listOf(e.code, e.errorMessage, e.details)
                    } else {
                        ListHelpers.listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " +
                                    e.cause +
                                    ", Stacktrace: " +
                                    Log.getStackTraceString(e),
                        )
                    }
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * The owner is returned whatever channel is passed in.
     */
    override fun getOwner(channel: ScreenCaptureChannel): Any? = owner

    /**
     * Kind 8 decodes a key-event reply. The remaining kinds decode the proxy-API error convention:
     * a list longer than one is [code, message, details], a shorter list means success, and
     * anything else means the channel could not be reached.
     */
    override fun handleReply(reply: Any?) {
        when (kind) {
            8 -> {
                val owner = owner as KeyEventReply
                var handled = false
                // A null reply or JSON without a boolean handled field counts as not handled. The
                // responder is still told exactly once.
                if (reply != null) {
                    try {
                        val data = reply as JSONObject
                        handled = data.getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (owner.responder as KeyResponder).onHandled(handled)
            }

            14 -> {
                val owner = owner as InstanceRef
                val identifier = owner.identifier
                // A reply of size 0 or 1 is a success for removing the strong reference, and
                // nothing is done.
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        LogSupport.wrapFailure(ChannelError(code, message, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: " + identifier,
                        )
                    }
                } else {
                    // A non-list reply, including null, is reported as a channel-error naming the
                    // removeStrongReference channel. The identifier is logged in both failure
                    // paths.
                    LogSupport.wrapFailure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference"}'.",
                            "",
                        ),
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + identifier,
                    )
                }
            }

            // Kinds 16 to 27 and the default all follow one shape. An error list is delivered to
            // the owner's callback under that branch's API name, a non-list reply becomes a
            // channel-error naming its pigeon_newInstance channel, and success calls nothing here.
            16 -> {
                val owner = owner as CallbackBox
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "AspectRatioStrategy", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance"}'.",
                        "",
                        "AspectRatioStrategy",
                        owner.callback,
                    )
                }
            }

            // The owner here is a CallbackBox, so the error reaches its callback under the name
            // Camera.
            17 -> {
                val owner = owner as CallbackBox
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "Camera", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance"}'.",
                        "",
                        "Camera",
                        owner.callback,
                    )
                }
            }

            18 -> {
                val owner = owner as CallbackBox
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "Camera2CameraControl", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance"}'.",
                        "",
                        "Camera2CameraControl",
                        owner.callback,
                    )
                }
            }

            // From this kind on some branches use CallbackCell instead of CallbackBox. The reply
            // decoding is the same, only the holder type of the callback differs.
            19 -> {
                val owner = owner as CallbackCell
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "Camera2CameraInfo", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance"}'.",
                        "",
                        "Camera2CameraInfo",
                        owner.callback,
                    )
                }
            }

            20 -> {
                val owner = owner as CallbackCell
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraCharacteristics", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance"}'.",
                        "",
                        "CameraCharacteristics",
                        owner.callback,
                    )
                }
            }

            21 -> {
                val owner = owner as CallbackCell
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraCharacteristicsKey", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance"}'.",
                        "",
                        "CameraCharacteristicsKey",
                        owner.callback,
                    )
                }
            }

            // The owner is again a CallbackBox here, with errors reported under CameraControl.
            22 -> {
                val owner = owner as CallbackBox
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraControl", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance"}'.",
                        "",
                        "CameraControl",
                        owner.callback,
                    )
                }
            }

            23 -> {
                val owner = owner as CallbackCell
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraInfo", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance"}'.",
                        "",
                        "CameraInfo",
                        owner.callback,
                    )
                }
            }

            24 -> {
                val owner = owner as CallbackBox
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraIntegerRange", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance"}'.",
                        "",
                        "CameraIntegerRange",
                        owner.callback,
                    )
                }
            }

            // Details may be null in an error list, and the null is passed on unchanged in the
            // ChannelError.
            26 -> {
                val owner = owner as CallbackCell
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraPermissionsError", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance"}'.",
                        "",
                        "CameraPermissionsError",
                        owner.callback,
                    )
                }
            }

            27 -> {
                val owner = owner as CallbackCell
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraSelector", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance"}'.",
                        "",
                        "CameraSelector",
                        owner.callback,
                    )
                }
            }

            else -> {
                val owner = owner as CallbackBox
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code: String = reply[0] as String
                        val message: String = reply[1] as String
                        val details: String? = reply[2] as String?
                        ReplyHelpers.deliverError(ChannelError(code, message, details), "CameraSize", owner.callback)
                    }
                } else {
                    ReplyHelpers.deliverChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: '${"dev.flutter.pigeon.camera_android_camerax.CameraSize.pigeon_newInstance"}'.",
                        "",
                        "CameraSize",
                        owner.callback,
                    )
                }
            }
        }
    }
}
