/*
 * Launches MainActivity from the launcher intent and checks the method channels its start
 * registers on the Dart messenger, the static hooks it publishes for calls and pushes, and which
 * of them remain after the activity is destroyed.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import app.call.CallEvents;
import app.call.PushRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import io.flutter.embedding.engine.dart.DartMessenger;

/** The launcher starts MainActivity, whose start creates the channels; onDestroy detaches them. */
@RunWith(HostTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // The asserts below read static fields that outlive one test, so shared state is reset
        // first.
        TestSupport.reset();
    }

    @Test
    public void launcherStartRegistersTheChannels() {
        ActivityController<MainActivity> controller = TestSupport.launch(TestSupport.launcherIntent());
        MainActivity activity = controller.get();
        DartMessenger dart = TestSupport.dart(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // These prints are diagnostics only; nothing asserts on them.
        System.out.println("MainActivity started: finishing=" + activity.isFinishing()
                + ", shows " + content.getChildAt(0).getClass().getSimpleName()
                + " (the Flutter view) in " + activity.getTitle());
        System.out.println("Channels registered: " + dart.handlers.keySet());

        // The exact string fixes both the set of channel names and their order.
        assertEquals("[vborsh/calls, vborsh/push, vborsh/activity, vborsh/mic_level, vborsh/mic_gate, "
                + "vborsh/files, vborsh/screen_capture, vborsh/voice_call, vborsh/clipboard]",
                dart.handlers.keySet().toString());
        assertSame(dart, CallEvents.messenger);
        assertSame(activity, PushRouter.mainActivity);
        assertEquals("vborsh/push", PushRouter.routeTarget.name);

        // The notification's Disconnect reaches Dart over the voice channel.
        VoiceCallService.engine.invoke();
        // Invoking the call service's hook is expected to send "disconnect" over the voice
        // channel.
        assertEquals("disconnect", TestSupport.sent(dart, "vborsh/voice_call").get(0).method);

        controller.pause().stop().destroy();
        // After destroy only the calls and clipboard channels remain, and the push router and
        // voice service hooks are cleared.
        assertEquals("[vborsh/calls, vborsh/clipboard]", dart.handlers.keySet().toString());
        assertTrue(PushRouter.routeTarget == null && PushRouter.mainActivity == null);
        assertFalse(VoiceCallService.engine != null);
    }
}
