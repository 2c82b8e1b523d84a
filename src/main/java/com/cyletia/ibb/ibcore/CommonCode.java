/*
 * Loads title art and text assets, shows the game's text dialogs and manages five save slots kept
 * as slot<N>.json in the app's files folder. The constructor starts a background thread that fills
 * the slot labels. The load dialog lists those labels, and picking one fills the GameView's shared
 * Module in place, switches to the main screen and asks for a redraw. Every asset, file and dialog
 * goes through gv's context, so gv must have its context set before this object is built.
 */
package com.cyletia.ibb.ibcore;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Shared helpers: images and texts from the assets, the save slots and the game's dialogs. */
public class CommonCode {
    public GameView gv;
    public Bitmap title;
    // Each save slot's label; slot5 is read last, so while it is "" the labels are not read yet.
    public String slot1 = "";
    public String slot2 = "";
    public String slot3 = "";
    public String slot4 = "";
    /**
     * Being volatile, a thread that sees slot5 filled also sees slots 1 to 4 filled, since the
     * reading thread writes them before it.
     */
    public volatile String slot5 = "";

    public CommonCode(GameView g) {
        gv = g;
        title = LoadBitmap("title");
        // The labels are read off the calling thread; until that thread ends, the fields still
        // hold "".
        new Thread(this::readSlotLabels).start();
    }

    public Bitmap LoadBitmap(String name) {
        try (InputStream in = gv.gameContext.getAssets().open(name + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing image stops the caller with an unchecked exception instead of a checked
            // one.
            throw new RuntimeException("image " + name + " can't be read", e);
        }
    }

    public String readAsset(String name) throws IOException {
        try (InputStream in = gv.gameContext.getAssets().open(name)) {
            // Trimmed, so leading and trailing whitespace in an asset never reaches a dialog.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private File saveFile(int slot) {
        return new File(gv.gameContext.getFilesDir(), "slot" + slot + ".json");
    }

    private void readSlotLabels() {
        slot1 = slotLabel(1);
        slot2 = slotLabel(2);
        slot3 = slotLabel(3);
        slot4 = slotLabel(4);
        slot5 = slotLabel(5);
    }

    private String slotLabel(int slot) {
        // A missing file counts as empty; a file that is not JSON or lacks any key that
        // Module.load reads counts as unreadable.
        if (!saveFile(slot).exists()) return "Slot " + slot + ": empty";
        // A separate Module, so reading labels never touches the game in play.
        Module saved = new Module();
        try {
            saved.load(new FileInputStream(saveFile(slot)));
        } catch (Exception e) {
            return "Slot " + slot + ": unreadable";
        }
        // A save whose tag is 4242, in slot 1, gives "Slot 1: game 4242".
        return "Slot " + slot + ": game " + saved.uniqueSessionIdNumberTag;
    }

    public void doLoadSaveGameDialog() {
        // The item index which starts at 0, so the first item loads slot 1.
        new AlertDialog.Builder(gv.gameContext)
                .setTitle("Load Saved Game")
                .setItems(new String[]{slot1, slot2, slot3, slot4, slot5}, (dialog, which) -> loadSlot(which + 1))
                .show();
    }

    private void loadSlot(int slot) {
        if (!saveFile(slot).exists()) {
            Toast.makeText(gv.gameContext, "Slot " + slot + " is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Module.load assigns fields only after reading all of them, so on failure gv.mod
            // keeps its current game and the screen stays as it was.
            gv.mod.load(new FileInputStream(saveFile(slot)));
        } catch (Exception e) {
            Toast.makeText(gv.gameContext, "Slot " + slot + " can't be read", Toast.LENGTH_SHORT).show();
            return;
        }
        // The screens were built with this same gv.mod, so they see the loaded values without
        // being rebuilt.
        gv.screenType = "main";
        doUpdate();
    }

    private void showText(String heading, String asset) {
        String text;
        try {
            text = readAsset(asset);
        } catch (IOException e) {
            throw new RuntimeException("text " + asset + " can't be read", e);
        }
        // There is no listener on OK, so the button just closes the dialog.
        new AlertDialog.Builder(gv.gameContext).setTitle(heading).setMessage(text).setPositiveButton("OK", null).show();
    }

    public void tutorialPlayersGuide() {
        showText("Player's Guide", "playersguide.txt");
    }

    public void tutorialBeginnersGuide() {
        showText("Beginner's Guide", "beginnersguide.txt");
    }

    public void doAboutDialog() {
        showText("Credits", "about.txt");
    }

    public void tutorialMessageMainMap() {
        showText("Main Map", "mainmap.txt");
    }

    public void doUpdate() {
        // Only asks for a redraw; onDraw runs later on the UI thread.
        gv.invalidate();
    }
}
