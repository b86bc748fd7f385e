package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.ActIntro;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the program does (ActIntro, then the activity it starts); the C++ game's calls are read from GameStandIn. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<ActDragonVillage> game;

    @Before
    public void startGame() {
        GameStandIn.calls.clear();
        Cocos2dxHelper.calls.clear();
        GameHost.setUpDevice();
        Robolectric.buildActivity(ActIntro.class).setup();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(ActDragonVillage.class, started).setup();
        idle();
    }

    @After
    public void stopGame() {
        if (!game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    /** Runs the work posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on and runs what falls due. */
    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    protected static String lastCall() {
        return GameStandIn.calls.isEmpty() ? null : GameStandIn.calls.get(GameStandIn.calls.size() - 1);
    }
}
