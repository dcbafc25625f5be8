package com.syvovio;

import com.syvovio.standin.StandIns;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;

/**
 * Starts the stand-ins before Robolectric creates the manifest's Application, as they run before
 * the app on a phone: CHiQApplication.onCreate already checks for an update.
 */
public class StandInsFirst implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StandIns.startAll();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
