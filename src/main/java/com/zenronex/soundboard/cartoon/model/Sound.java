/*
 * Holds a sound's tile name and raw resource name; with no setters, Gson fills the fields
 * reflectively.
 */
package com.zenronex.soundboard.cartoon.model;

/**
 * One entry of res/raw/sound_list.json: the name shown on its tile and the raw resource it plays.
 */
public class Sound {
    private String name;
    private String sound;

    public String getName() {
        return name;
    }

    public String getSound() {
        return sound;
    }
}
