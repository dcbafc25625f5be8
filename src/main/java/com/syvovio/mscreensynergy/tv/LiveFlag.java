package com.syvovio.mscreensynergy.tv;

/**
 * EventBus event: the live TV support of the current TV has changed.
 */
public class LiveFlag {
}
