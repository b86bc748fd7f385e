// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): prints and keeps what the engine is told.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    public static final List<String> calls = new ArrayList<String>();

    public static void nativeSetMainXApkPath(String path) {
        calls.add("nativeSetMainXApkPath(" + path + ")");
        System.out.println("engine <- nativeSetMainXApkPath(" + path + ")");
    }
}
