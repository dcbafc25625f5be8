/*
 * Contract for one schedule row: a playing flag, a short start time and the programme text.
 */
package com.syvovio.mscreensynergy.data.model;

public interface ProgramSchedule {
    boolean isPlay();

    String getShortStartTime();

    String getProgram();
}
