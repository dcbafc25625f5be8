/*
 * Triggers device vibration, in milliseconds: the static methods look up the vibrator service on
 * every call, while an instance looks it up once in its constructor. Brief pulses last 50 ms.
 */
package com.syvovio.mscreensynergy.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper
{
    Vibrator vibrator;
    
    public VibratorHelper(Context context)
    {
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    public static void vibrateBriefly(Context context)
    {
        vibrateForDuration(context, 50);
    }
    
    public static void vibrateForDuration(Context context, long duration)
    {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }
    
    public void vibrateOnce()
    {
        vibrator.vibrate(50);
    }
}
