/*
 * Immutable song record whose id comes from a counter shared by all instances.
 */
package com.dorrilix.mp3.cricketplayer;

/**
 * One song of the player's playlist: its title and the path, here a URL, that it streams from.
 */
public class CricketAudio {
    private static long lastId;
    private final long id;
    private final String title;
    private final String path;

    private CricketAudio(String title, String path) {
        // Ids start at 1 and rise with each audio created; equality stays by identity, since
        // equals is not overridden.
        this.id = ++lastId;
        this.title = title;
        this.path = path;
    }

    public static CricketAudio createFromURL(String title, String url) {
        return new CricketAudio(title, url);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
