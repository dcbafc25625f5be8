package com.syvovio;

import android.graphics.BitmapFactory;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a file once on the test's main thread before the app starts: Robolectric's native
 * graphics runtime sets up its JNI helpers on first use and hangs or aborts when that first use
 * comes from several threads at once, as it does from the app's image loaders.
 */
public class ImageDecoderWarmUp implements TestEnvironmentLifecyclePlugin {
    private static boolean done;

    @Override
    public void onSetupApplicationState() {
        if (done) {
            return;
        }
        done = true;
        DefaultNativeRuntimeLoader.injectAndLoad();
        try {
            File file = File.createTempFile("warmup", ".png");
            BitmapFactory.decodeFile(file.getPath());
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
