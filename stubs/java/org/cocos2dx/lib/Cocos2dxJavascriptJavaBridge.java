/*
 * Stand-in for the Cocos2d-x engine's JS bridge: the JS runtime is not rebuilt, so evalString keeps and
 * prints each script that Java hands to the game.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("evalString: " + value);
        return 0;
    }
}
