// Stand-in for the C++ game (libgame.so): every native callback of the Java side arrives here,
// is printed as "game <- name(args)" and kept for tests.
package host;

import java.util.ArrayList;
import java.util.List;

public class GameStandIn {
    public static final List<String> calls = new ArrayList<String>();

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(String.valueOf(args[i]));
        }
        calls.add(call.append(')').toString());
        System.out.println("game <- " + call);
    }
}
