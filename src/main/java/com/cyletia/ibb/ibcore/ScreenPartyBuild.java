package com.cyletia.ibb.ibcore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Party building: the player characters a new party is built from. */
public class ScreenPartyBuild {
    public Module mod;
    public GameView gv;
    public List<String> playerList = new ArrayList<>();

    public ScreenPartyBuild(Module m, GameView g) {
        mod = m;
        gv = g;
    }

    /** Reads the name of each player character file shipped in the assets' players folder. */
    public void loadPlayerList() {
        // Cleared first, so calling again doesn't repeat names.
        playerList.clear();
        try {
            // Each file must be JSON with a name; one bad file aborts the load, leaving only the
            // names read before it.
            for (String file : gv.gameContext.getAssets().list("players")) {
                playerList.add(new JSONObject(gv.cc.readAsset("players/" + file)).getString("name"));
            }
        } catch (Exception e) {
            throw new RuntimeException("player files can't be read", e);
        }
    }
}
