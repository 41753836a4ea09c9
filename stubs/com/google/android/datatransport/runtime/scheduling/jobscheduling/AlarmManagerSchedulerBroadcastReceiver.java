/*
 * Stand-in for the data transport's alarm-scheduler receiver (Firebase data transport): only its
 * static field a, which the app reads.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
