/*
 * Routes unrelated calls through one class whose kind field picks a branch in each method. As a
 * Function it reads stored transport contexts from SQLite, as a message handler it unwraps CameraX
 * objects and replies with a success or error list, and as a component factory it returns
 * executors and registrar-built services. As a channel handler it serves call-screen, lock-screen
 * and ringing requests. Kind is set once at construction, so an instance always takes the same
 * branch, and the channel handler works on state shared through CallState, CallScreen,
 * CallRegistry and DeclineTimer.
 */
package app.bridge

import com.google.firebase.concurrent.UiExecutor
import C.C_2
import io.flutter.plugin.common.BasicMessageChannel
import Y3.f_2

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log

import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.resolutionselector.ResolutionSelector

import app.call.IncomingCallData as ActiveCall
import app.call.BoolResultCallback as BoolReply
import app.call.CallManager as CallRegistry
import app.call.CallOverlay as CallScreen
import app.call.CallEvents as CallState
import app.call.CallEngineHolder as DeclineTimer
import app.call.KeyguardDismissHandler as DismissCallback
import app.call.CaptureResultFilter as MapLookup
import app.call.DeferredTask as RingTask

import camerax.FlutterError
import camerax.LiveDataType
import camerax.LiveDataWrapper

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import device.DeviceChecks
import dispatch.ResultDispatcher
import imaging.PlaneUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import services.ServiceProvider
import status.ErrorCodeProvider
import status.StatusRequest

import java.util.concurrent.ScheduledExecutorService

/**
 * Which branch runs in apply, onMessage and create depends only on kind, while onMethodCall and
 * errorCode never read it.
 */
class MultiplexHandler : Function, MethodChannel.MethodCallHandler, ResultDispatcher,
    ServiceProvider, ErrorCodeProvider {
    /**
     * Each of apply, onMessage and create gives the numbers its own meaning, so a kind value in
     * onMessage has no link to the same value in create.
     */
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Kind 13 returns null; every other kind treats obj as an open SQLiteDatabase and returns the
     * transport contexts found there.
     */
    override fun apply(obj: Any?): Any? {
        when (this.kind) {
            13 -> {
                val list = obj as List<*>?
                return null
            }
            else -> {
                // The join with events plus DISTINCT yields each context that has at least one
                // stored event, once, however many events point to it; contexts with no events are
                // left out. Columns are read by index below, so reordering the SELECT list shifts
                // them.
                val query = (obj as SQLiteDatabase).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf())
                val arrayList: ArrayList<TransportContext>
                try {
                    arrayList = ArrayList()
                    while (query.moveToNext()) {
                        val builder = TransportContext.builder()
                        builder.setBackendName(query.getString(1))
                        // The stored integer is mapped back to a Priority value through
                        // PriorityMapping.
                        builder.setPriority(PriorityMapping.valueOf(query.getInt(2)))
                        val string: String? = query.getString(3)
                        // A NULL extras column stays null; any other text is Base64-decoded into
                        // bytes.
                        builder.setExtras(if (string == null) null else Base64.decode(string, 0))
                        arrayList.add(builder.build())
                    }
                } finally {
                    // Closing in finally releases the cursor even when a row fails to decode or
                    // build.
                    query.close()
                }
                // Empty when no context has any events.
                return arrayList
            }
        }
    }

    /**
     * Every kind follows one pattern: cast message to a list, take typed arguments by position,
     * run one CameraX call and hand reply a list. The casts happen before the try, so a wrong
     * argument type is thrown out of onMessage instead of becoming an error list.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (this.kind) {
            17 -> {
                val camera = (message as List<Any?>)[0] as Camera
                // Success gives a one-element list; a caught Throwable becomes [code, message,
                // details], copied from a FlutterError or, for any other throwable, built from its
                // simple class name, its toString and its cause plus stack trace text.
                val wrapped: List<Any?> = try {
                    listOf(camera.b())
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                // Length tells the two shapes apart: one element on success, three on failure.
                reply.reply(wrapped)
                return
            }
            18 -> {
                val cameraInfo = (message as List<Any?>)[0] as CameraInfo
                val wrapped: List<Any?> = try {
                    // The LiveData is wrapped with a LiveDataType tag; kind 19 does the same for
                    // zoom state with ZOOM_STATE.
                    listOf(LiveDataWrapper(cameraInfo.cameraState, LiveDataType.CAMERA_STATE))
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            19 -> {
                val cameraInfo = (message as List<Any?>)[0] as CameraInfo
                val wrapped: List<Any?> = try {
                    listOf(LiveDataWrapper(cameraInfo.zoomState, LiveDataType.ZOOM_STATE))
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            20 -> {
                val args = message as List<Any?>
                val captureRequestOptions = args[0] as CaptureRequestOptions
                val key = args[1] as CaptureRequest.Key<*>
                val wrapped: List<Any?> = try {
                    listOf(captureRequestOptions.getCaptureRequestOption(key))
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            21 -> {
                val imageProxy = (message as List<Any?>)[0] as ImageProxy
                val wrapped: List<Any?> = try {
                    // The plane array becomes a list so it fits into the reply as a single
                    // element.
                    listOf(imageProxy.planes.asList())
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            22 -> {
                val closeable: AutoCloseable = (message as List<Any?>)[0] as ImageProxy
                val wrapped: List<Any?> = try {
                    closeable.close()
                    // Close returns nothing, so success is sent as [null] to keep the one-element
                    // length.
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            23 -> {
                val args = message as List<Any?>
                val firstValue = args[0] as Long
                val secondValue = args[1] as Long
                val planes = args[2] as List<ImageProxy.PlaneProxy>
                val wrapped: List<Any?> = try {
                    // Two Longs and the plane list are taken by position and passed unchanged to
                    // PlaneUtils.toBuffer.
                    listOf(PlaneUtils.toBuffer(firstValue, secondValue, planes))
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            24 -> {
                val meteringPoint = (message as List<Any?>)[0] as MeteringPoint
                val wrapped: List<Any?> = try {
                    // The Float size is widened to Double, so 0.15f arrives as about 0.15000000596
                    // since a float holds no exact 0.15.
                    listOf(meteringPoint.size.toDouble())
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            25 -> {
                val args = message as List<Any?>
                val factory = args[0] as MeteringPointFactory
                val xValue = args[1] as Double
                val yValue = args[2] as Double
                // Coordinates arrive as Double and are narrowed to Float for createPoint, dropping
                // precision beyond float.
                val x = xValue.toFloat()
                val y = yValue.toFloat()
                val wrapped: List<Any?> = try {
                    // 0.15 is the default metering point size
                    listOf(factory.createPoint(x, y, 0.15f))
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            26 -> {
                val args = message as List<Any?>
                val factory = args[0] as MeteringPointFactory
                val xValue = args[1] as Double
                val yValue = args[2] as Double
                val sizeValue = args[3] as Double
                val x = xValue.toFloat()
                val y = yValue.toFloat()
                // Differs from kind 25 only in taking the size from args[3] instead of the fixed
                // value.
                val size = sizeValue.toFloat()
                val wrapped: List<Any?> = try {
                    listOf(factory.createPoint(x, y, size))
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
            else -> {
                // Runs for every kind not listed above, including any unexpected value.
                val resolutionSelector = (message as List<Any?>)[0] as ResolutionSelector
                val wrapped: List<Any?> = try {
                    listOf(resolutionSelector.a)
                } catch (e: Throwable) {
                    if (e is FlutterError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(wrapped)
                return
            }
        }
    }

    /**
     * Kinds 1 to 3 fetch one of three ScheduledExecutorService instances held lazily by
     * ExecutorsRegistrar; kinds 5 to 7 and the fallback delegate to registrar functions with the
     * container; kind 4 returns UiExecutor.INSTANCE whatever the container.
     */
    override fun create(container: ComponentHost): Any? {
        when (this.kind) {
            1 -> return ExecutorsRegistrar.BG_EXECUTOR.get() as ScheduledExecutorService
            2 -> return ExecutorsRegistrar.BLOCKING_EXECUTOR.get() as ScheduledExecutorService
            3 -> return ExecutorsRegistrar.LITE_EXECUTOR.get() as ScheduledExecutorService
            4 -> {
                return UiExecutor.INSTANCE
            }
            5 -> return TransportRegistrar.c(container)
            6 -> return TransportRegistrar.b(container)
            7 -> return TransportRegistrar.a(container)
            else -> return FirebaseInstallationsRegistrar.a(container)
        }
    }

    /**
     * Without a stored CallState.appContext every method, known or not, is answered with
     * success(null) and nothing runs; otherwise the method name picks a branch.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val context = CallState.appContext
        if (context == null) {
            result.success(null)
            return
        }
        val str = call.method
        val obj = call.arguments
        if (str != null) {
            when (str) {
                "callScreenShown" -> {
                    CallScreen.removeOverlay()
                    result.success(null)
                    return
                }
                "takeEvents" -> {
                    CallState.engineStarted = true
                    val events = CallState.pendingEvents
                    // The copy goes into the result before the shared list is cleared, so clearing
                    // cannot empty what was handed over, and events added after the clear wait for
                    // the next call.
                    val copy = ArrayList(events)
                    result.success(copy)
                    events.clear()
                    return
                }
                "openLockScreenSettings" -> {
                    val packageName = context.packageName
                    // miuiOpAllowed is compared with false, so a null answer does not count as
                    // denied; only an explicit false for either op sets needsMiuiPermissions.
                    val needsMiuiPermissions = if (DeviceChecks.isXiaomi()) {
                        DeviceChecks.miuiOpAllowed(context, 10020) == false ||
                            DeviceChecks.miuiOpAllowed(context, 10021) == false
                    } else {
                        false
                    }
                    // Two attempts at the same permission editor: first with an explicit
                    // component, then the bare action so any activity handling it can answer.
                    val miuiIntents = listOf(
                        Intent("miui.intent.action.APP_PERM_EDITOR")
                            .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                            .putExtra("extra_pkgname", packageName),
                        Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", packageName)
                    )
                    // Order sets priority. Example: isXiaomi with an op denied on API 34 without
                    // full-screen access gives [both editors, full-screen settings, app details];
                    // both ops allowed gives [full-screen settings, both editors, app details];
                    // any other device below 34 gets app details only.
                    val intents = buildList {
                        if (needsMiuiPermissions) {
                            addAll(miuiIntents)
                        }
                        val sdk = Build.VERSION.SDK_INT
                        val notificationManager = if (sdk >= 34) context.getSystemService(NotificationManager::class.java) else null
                        // Below API 34 no manager is fetched and the elvis default true keeps the
                        // full-screen screen out of the list.
                        val canUseFullScreenIntent = notificationManager?.canUseFullScreenIntent() ?: true
                        if (!canUseFullScreenIntent && sdk >= 34) {
                            add(Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", Uri.parse("package:" + packageName)))
                        }
                        if (DeviceChecks.isXiaomi() && !needsMiuiPermissions) {
                            addAll(miuiIntents)
                        }
                        add(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName)))
                    }
                    var opened = false
                    // The first intent that starts wins; ActivityNotFoundException or
                    // SecurityException moves on to the next, while other exceptions propagate.
                    for (intent in intents) {
                        try {
                            // NEW_TASK is added because the stored context need not be an
                            // Activity, and starting an activity from a non-Activity context
                            // requires that flag.
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            opened = true
                            break
                        } catch (e: ActivityNotFoundException) {
                            // try the next settings screen
                        } catch (e: SecurityException) {
                            // try the next settings screen
                        }
                    }
                    // True when some screen opened, false when every intent failed.
                    result.success(opened)
                    return
                }
                "unlock" -> {
                    val handler = CallScreen.mainHandler
                    var activity: Activity? = null
                    // The activity comes from the stored reference and may be gone; with no
                    // activity the answer is true.
                    val reference = CallState.activityRef
                    if (reference != null) {
                        activity = reference.get() as Activity?
                    }
                    val reply = BoolReply(result, 1)
                    if (activity == null) {
                        reply.invoke(java.lang.Boolean.TRUE)
                        return
                    }
                    val keyguardManager = activity.getSystemService(KeyguardManager::class.java)
                    // A missing KeyguardManager is treated like an unlocked device and also
                    // answers true.
                    if (keyguardManager != null && keyguardManager.isKeyguardLocked) {
                        // requestDismissKeyguard exists only from API 26, so older locked devices
                        // report false.
                        if (Build.VERSION.SDK_INT < 26) {
                            reply.invoke(java.lang.Boolean.FALSE)
                            return
                        }
                        // No answer is sent here; DismissCallback holds the reply and is left to
                        // answer when the dismissal resolves.
                        keyguardManager.requestDismissKeyguard(activity, DismissCallback(reply))
                        return
                    }
                    reply.invoke(java.lang.Boolean.TRUE)
                    return
                }
                "lockScreenStatus" -> {
                    var fullScreen = true
                    // fullScreen stays true below API 34 or when NotificationManager is missing,
                    // the same default openLockScreenSettings uses.
                    if (Build.VERSION.SDK_INT >= 34) {
                        val notificationManager = context.getSystemService(NotificationManager::class.java)
                        if (notificationManager != null) {
                            fullScreen = notificationManager.canUseFullScreenIntent()
                        }
                    }
                    val fullScreenPair = "fullScreen" to fullScreen
                    val xiaomiPair = "xiaomi" to DeviceChecks.isXiaomi()
                    // When isXiaomi is false, showOnLock and backgroundWindows are both reported
                    // true; otherwise they carry whatever miuiOpAllowed returns.
                    val showOnLock = if (DeviceChecks.isXiaomi()) DeviceChecks.miuiOpAllowed(context, 10020) else java.lang.Boolean.TRUE
                    val showOnLockPair = "showOnLock" to showOnLock
                    val backgroundWindows = if (DeviceChecks.isXiaomi()) DeviceChecks.miuiOpAllowed(context, 10021) else java.lang.Boolean.TRUE
                    val status = mapOf(fullScreenPair, xiaomiPair, showOnLockPair, "backgroundWindows" to backgroundWindows)
                    result.success(status)
                    return
                }
                "voipToken" -> {
                    // Answers null without doing any work; setMuted below does the same.
                    result.success(null)
                    return
                }
                "end" -> {
                    // A missing or non-string conversationId, or one that numericPattern does not
                    // match as an id, makes the request a no-op that still answers null.
                    val args: Map<*, *>? = obj as? Map<*, *>
                    val conversationValue: Any? = args?.get("conversationId")
                    var conversationId: String? = conversationValue as? String
                    if (conversationId == null || !CallRegistry.numericPattern.matches(conversationId)) {
                        conversationId = null
                    }
                    if (conversationId != null) {
                        val reasonValue: Any? = args?.get("reason")
                        var reason: String? = reasonValue as? String
                        // An absent reason defaults to "local", which takes the same path as any
                        // value other than "inApp".
                        if (reason == null) {
                            reason = "local"
                        }
                        val calls = CallRegistry.ringingCalls
                        // Matching ids are collected first, so the loops below walk a separate
                        // list instead of calls.values while CallRegistry acts on the same map.
                        val matching = ArrayList<ActiveCall>()
                        for (element in calls.values) {
                            if (element.conversationId == conversationId) {
                                matching.add(element)
                            }
                        }
                        val ids = matching.map { it.ringId }
                        // "inApp" only silences ringing: calls stay registered with avatarLoaded
                        // false and the screen stays open. Any other reason ends each call and
                        // closes the screen; for example two calls in conversation c1 with reason
                        // "remote" are both ended, then CallScreen.hideConnectingOverlay("c1") runs.
                        if (reason == "inApp") {
                            for (id in ids) {
                                // A null lookup skips the flag, but dismissCall still runs for
                                // that id.
                                val activeCall = calls[id]
                                if (activeCall != null) {
                                    activeCall.avatarLoaded = false
                                }
                                CallRegistry.dismissCall(context, id)
                            }
                        } else {
                            for (id in ids) {
                                CallRegistry.endCall(context, id, null)
                            }
                            CallScreen.hideConnectingOverlay(conversationId)
                        }
                    }
                    result.success(null)
                    return
                }
                "ring" -> {
                    var map: Map<*, *>? = null
                    // Non-map arguments are answered false directly through result, before any
                    // BoolReply is made.
                    if (obj is Map<*, *>) {
                        map = obj
                    }
                    if (map == null) {
                        result.success(java.lang.Boolean.FALSE)
                        return
                    }
                    val reply = BoolReply(result, 0)
                    // Call fields are read from the map through MapLookup; a null parse answers
                    // false.
                    val incoming = CallRegistry.parseRing(MapLookup(0, map))
                    if (incoming == null) {
                        reply.invoke(java.lang.Boolean.FALSE)
                        return
                    }
                    val applicationContext = context.applicationContext
                    val existing: ActiveCall? = CallRegistry.ringingCalls[incoming.ringId]
                    // A repeat ring for an id that is already ringing answers true and starts no
                    // second task; an existing call that is not ringing goes on to RingTask with
                    // both the old and new entries.
                    if (existing != null && existing.avatarLoaded) {
                        reply.invoke(java.lang.Boolean.TRUE)
                        return
                    }
                    // Work moves to CallRegistry.executor and the method returns without
                    // answering, leaving the reply inside RingTask.
                    CallRegistry.executor.execute(RingTask(existing, incoming, reply, applicationContext, 0))
                    return
                }
                "declineSent" -> {
                    CallRegistry.clearPendingResult()
                    // While the timer is active its task is removed and posted again 3000 ms out,
                    // so only one run stays pending and each decline pushes it back: posts at t=0
                    // and t=2000 make it run at t=5000.
                    if (DeclineTimer.started) {
                        val handler = DeclineTimer.mainHandler
                        val task = DeclineTimer.timeoutTask
                        handler.removeCallbacks(task)
                        handler.postDelayed(task, 3000L)
                    }
                    result.success(null)
                    return
                }
                "setMuted" -> {
                    result.success(null)
                    return
                }
                else -> {
                }
            }
        }
        // Reached for a null method name or any name not matched above.
        result.notImplemented()
    }

    /**
     * Answers 403 for every request without inspecting it.
     */
    override fun errorCode(service: StatusRequest): Any? {
        return 403
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
    }

    /**
     * Always gives kind 9, which falls to the fallback branch in apply, onMessage and create.
     */
    constructor(owner: C_2?, builder: f_2?) {
        this.kind = 9
    }
}
