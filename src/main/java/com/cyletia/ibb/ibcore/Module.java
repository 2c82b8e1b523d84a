package com.cyletia.ibb.ibcore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** The module's settings and the game's state; a module data file and a saved game share one form. */
public class Module {
    public String moduleVersion = "";
    public boolean playButtonSounds = false;
    public boolean playButtonHaptic = false;
    public boolean mustUsePreMadePC = false;
    public String uniqueSessionIdNumberTag = "";

    /** Fills this module in place from the data; when the data can't be read nothing changes. */
    public void load(InputStream in) throws IOException, JSONException {
        // All keys are read into locals first, so a missing key or wrong type throws before any
        // field changes.
        JSONObject data;
        // The caller's stream is always closed here, even when reading fails.
        try (in) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String version = data.getString("moduleVersion");
        boolean sounds = data.getBoolean("playButtonSounds");
        boolean haptic = data.getBoolean("playButtonHaptic");
        boolean preMadePC = data.getBoolean("mustUsePreMadePC");
        String tag = data.getString("uniqueSessionIdNumberTag");
        moduleVersion = version;
        playButtonSounds = sounds;
        playButtonHaptic = haptic;
        mustUsePreMadePC = preMadePC;
        uniqueSessionIdNumberTag = tag;
    }
}
