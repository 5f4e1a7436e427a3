/*
 * Stand-in for the host app runtime's console levels: the level number is the message level's
 * place (0 tip, 1 log, 2 warning, 3 error, 4 debug).
 */
package com.uzmap.pkg.support.console;

import android.webkit.ConsoleMessage;

public class ConsoleLevels {

    public static ConsoleMessage.MessageLevel toMessageLevel(int level) {
        ConsoleMessage.MessageLevel[] levels = ConsoleMessage.MessageLevel.values();
        return levels[Math.max(0, Math.min(level, levels.length - 1))];
    }
}
