package com.syvovio.mscreensynergy.view;

public enum SwipeDirection {
    all, none
}
