package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;

public class LaunchTest extends GameTestBase {
    @Test
    public void grantedPermissionsGiveTheEngineTheObbPath() {
        idle(1);
        String[] asked = shadowOf(game.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        shadowOf(game.get().getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        game.get().onRequestPermissionsResult(1004, asked, granted);
        assertEquals(1, Cocos2dxHelper.calls.size());
        assertTrue(Cocos2dxHelper.calls.get(0).endsWith(
                "/Android/obb/com.veldevik.games.dragonvillage/main.372.com.veldevik.games.dragonvillage.obb)"));
    }
}
