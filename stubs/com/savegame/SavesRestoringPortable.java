// Stand-in for the outside save restorer, which can't be had here: it restores nothing and logs the call.
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoringPortable {

    public static void DoSmth(Context context) {
        Log.i("SavesRestoringPortable", "saves restored (stand-in: nothing to restore)");
    }
}
