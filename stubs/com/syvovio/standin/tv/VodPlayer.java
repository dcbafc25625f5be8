package com.syvovio.standin.tv;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The stand-in TV's on-demand players (400 and 401 the older on-demand remote drives, 402, 414), one
 * playing at a time: a player that starts stops another's title. The virtual keys 423 and 424 start
 * player 400, 425 player 401, a play (8232) of a title for 400, 401, 402 or 414 that player;
 * it plays a title of the on-demand catalogue (stubs/vod/catalogue.json, setting "standin.vod.data":
 * 424 its best graded title, the others its most played, a play its title) for the running time
 * of one episode of its kind (stubs/tv/vod.json, minutes by the title's model, setting
 * "standin.tv.data"; a title without a model plays for the first kind's time); a title without a
 * score or play count comes after the others. Position and duration are in seconds; the position
 * advances while it works (102) and it stops (101) at the end. Not playing, it answers 101 only.
 * Its changes are pushed as the TV's on-demand events, the player in arg1: 4098 started or played
 * on, 4100 paused, 4101 stopped (also at the end), 4104 the duration and 4105 the position after a
 * seek and once a second while it works in arg2. They push under the TV's lock, which is taken before the player's.
 */
public class VodPlayer {
    private int status = 101;
    private int player;
    private String title;
    private int duration = -1;
    private int position = -1;
    private long since;
    private int definition = 399;
    private int screen = 299;
    private final StandInTv tv;
    /** Ends the title when its time is up; set while it plays. */
    private Timer end;

    VodPlayer(StandInTv tv) {
        this.tv = tv;
    }

    private void push(int event, Object value) {
        tv.pushEvent(event, 0, String.valueOf(player), value == null ? null : value.toString());
    }

    /** (Re)times the end of the title from its position, and its position told once a second, while it plays. */
    private void timeEnd() {
        if (end != null) {
            end.cancel();
            end = null;
        }
        if (status == 102) {
            end = new Timer("VodPlayer end", true);
            end.schedule(new TimerTask() {
                public void run() {
                    synchronized (tv) {
                        ended();
                    }
                }
            }, (duration - position) * 1000L);
            end.schedule(new TimerTask() {
                public void run() {
                    synchronized (tv) {
                        tell();
                    }
                }
            }, 1000, 1000);
        }
    }

    private synchronized void tell() {
        advance();
        if (status == 102) {
            push(4105, position);
        }
    }

    private synchronized void ended() {
        advance();
        if (status == 102 && position >= duration) {
            stop();
        }
    }

    /** Starts the player the key names; false for any other key. */
    synchronized boolean key(int key) {
        if (key < 423 || key > 425) {
            return false;
        }
        String order = key == 424 ? "grade_score" : "playCount";
        JsonObject best = null;
        for (JsonElement e : read(System.getProperty("standin.vod.data", "stubs/vod"), "catalogue.json").getAsJsonObject().getAsJsonArray("resources")) {
            if (best == null || score(e.getAsJsonObject(), order) > score(best, order)) {
                best = e.getAsJsonObject();
            }
        }
        return start(key == 425 ? 401 : 400, best);
    }

    /** Starts the player (400, 401, 402 or 414, as a play of the phone, 8232, names it) with the title of the catalogue of that id; false for no such title. */
    synchronized boolean play(int player, String id) {
        for (JsonElement e : read(System.getProperty("standin.vod.data", "stubs/vod"), "catalogue.json").getAsJsonObject().getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return start(player, e.getAsJsonObject());
            }
        }
        return false;
    }

    private boolean start(int player, JsonObject best) {
        if (status != 101 && this.player != player) {
            stop();
        }
        this.player = player;
        title = best.get("name").getAsString();
        JsonObject minutes = read(System.getProperty("standin.tv.data", "stubs/tv"), "vod.json").getAsJsonObject();
        duration = (best.has("model") ? minutes.get(best.get("model").getAsString()) : minutes.entrySet().iterator().next().getValue()).getAsInt() * 60;
        position = 0;
        since = System.currentTimeMillis();
        definition = 301;
        screen = 200;
        status = 102;
        push(4098, null);
        push(4104, duration);
        timeEnd();
        return true;
    }

    /** The title's score or play count, -1 where it has none, so that it comes after the others. */
    private static double score(JsonObject title, String key) {
        return title.has(key) ? title.get(key).getAsDouble() : -1;
    }

    private static JsonElement read(String dir, String name) {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, name)), "UTF-8")) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void advance() {
        if (status == 102) {
            long seconds = (System.currentTimeMillis() - since) / 1000;
            since += seconds * 1000;
            position = Math.min(duration, position + (int) seconds);
        }
    }

    private void stop() {
        push(4101, null);
        status = 101;
        player = 0;
        title = null;
        duration = position = -1;
        definition = 399;
        screen = 299;
        timeEnd();
    }

    /** 100 pauses, 102 plays on, 101 stops; false while nothing plays or for another value. */
    synchronized boolean setStatus(int newStatus) {
        advance();
        if (status == 101 || newStatus < 100 || newStatus > 102) {
            return false;
        }
        if (newStatus == 101) {
            stop();
            return true;
        }
        since = System.currentTimeMillis();
        status = newStatus;
        push(newStatus == 100 ? 4100 : 4098, null);
        timeEnd();
        return true;
    }

    /** The TV's own remote (not the phone) sets the status as setStatus does. */
    public boolean setStatusOnTv(int newStatus) {
        synchronized (tv) {
            return setStatus(newStatus);
        }
    }

    /** Goes to a position (seconds, kept within the title); false while nothing plays. */
    synchronized boolean seek(int seconds) {
        advance();
        if (status == 101) {
            return false;
        }
        position = Math.max(0, Math.min(duration, seconds));
        since = System.currentTimeMillis();
        push(4105, position);
        timeEnd();
        return true;
    }

    /** Sets the definition (300, 301, 302); false while nothing plays or for another value. */
    synchronized boolean setDefinition(int newDefinition) {
        advance();
        if (status == 101 || newDefinition < 300 || newDefinition > 302) {
            return false;
        }
        definition = newDefinition;
        return true;
    }

    /** The play info (8249) as the phone reads it (IPPVideoPlayerStatus, IppVideoPlayerStatusInfo). */
    synchronized String info() {
        advance();
        JsonObject info = new JsonObject();
        info.addProperty("playerStatus", status);
        info.addProperty("currentPosition", position);
        info.addProperty("duration", duration);
        info.addProperty("videoDefinition", definition);
        info.addProperty("screenStatus", screen);
        info.addProperty("videoLanguage", "_");
        info.addProperty("playerName", player);
        return info.toString();
    }

    public synchronized int getStatus() {
        advance();
        return status;
    }

    public synchronized int getPosition() {
        advance();
        return position;
    }

    public synchronized int getDuration() {
        return duration;
    }

    public synchronized String getTitle() {
        return title;
    }
}
