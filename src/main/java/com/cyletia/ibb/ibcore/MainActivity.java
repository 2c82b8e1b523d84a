package com.cyletia.ibb.ibcore;

import android.app.Activity;
import android.os.Bundle;

/** Starts the game: the whole screen is one GameView. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the view loads the module, starts the slot label thread and sets up billing.
        setContentView(new GameView(this));
    }
}
