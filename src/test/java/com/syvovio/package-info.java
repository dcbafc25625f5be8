/**
 * All tests run with native graphics (the video detail screen blurs its poster's pixels), so that
 * they share one Robolectric sandbox and with it one set of stand-ins (StandIns).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.syvovio;

import org.robolectric.annotation.GraphicsMode;
