/*
 * Stand-in for com.google.android.datatransport.runtime.util.PriorityMapping (Firebase data
 * transport): the stored number of a Priority is its position.
 */
package com.google.android.datatransport.runtime.util;

import com.google.android.datatransport.Priority;

public abstract class PriorityMapping {
    public static Priority valueOf(int value) {
        Priority[] all = Priority.values();
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return all[value];
    }
}
