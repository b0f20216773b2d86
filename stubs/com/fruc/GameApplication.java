// Stand-in for the game channel SDK (com.fruc), which no registry serves: only what this app calls.
package com.fruc;

import android.app.Application;

public class GameApplication extends Application {
}
