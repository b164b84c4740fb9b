package com.telrania.sixpack.activities;

/**
 * Hook for a screen that has finished on back.
 */
public class BackPressHelper {

    public static void onActivityFinished() {
        // Nothing more to do: finishing the screen is the whole back action.
    }
}
