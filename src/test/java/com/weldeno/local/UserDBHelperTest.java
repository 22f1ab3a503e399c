/*
 * Checks how UserDBHelper keeps login users in Robolectric's application context: adding, ignoring
 * a repeated id, updating, listing by latest login first, and holding at most ten users. Each add
 * is followed by a 5 ms sleep so login times differ, since both ordering and eviction depend on
 * them.
 */
package com.weldeno.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.weldeno.moduel.login.LoginUserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDBHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void storesUpdatesAndListsUsersLatestFirst() throws Exception {
        // An empty store returns null, not an empty list.
        assertNull(UserDBHelper.getUserList(ctx));
        add("1", "a@mail.example", 0);
        add("2", null, 2);
        LoginUserInfo again = user("1", "other@mail.example", 0);
        again.autoToken = "other";
        UserDBHelper.addUser(ctx, again);               // a known id is not inserted again

        LoginUserInfo first = UserDBHelper.getUser(ctx, "1");
        assertEquals("a@mail.example", first.userName);
        assertEquals("token-1", first.autoToken);
        // A null user name is stored as the text "null".
        assertEquals("null", UserDBHelper.getUser(ctx, "2").userName);

        // The sleep makes the update's login time later than user 2's, so user 1 moves to the
        // front.
        Thread.sleep(5);
        first.autoToken = "token-new";
        first.loginCount = 2;
        UserDBHelper.updateUser(ctx, first);
        List<LoginUserInfo> list = UserDBHelper.getUserList(ctx);
        assertEquals(2, list.size());
        assertEquals("1", list.get(0).userId);           // the last one logged in comes first
        assertEquals("token-new", list.get(0).autoToken);
        assertEquals(2, list.get(0).loginCount);
        assertEquals("2", list.get(1).userId);
    }

    @Test
    public void eleventhUserEvictsOnlyTheEarliest() throws Exception {
        add("1", null, 2);                               // guests: no name, stored as "null"
        add("2", null, 1);
        for (int i = 3; i <= 10; i++) {
            add(String.valueOf(i), "user" + i + "@mail.example", 0);
        }
        add("11", "user11@mail.example", 0);
        assertNull(UserDBHelper.getUser(ctx, "1"));
        assertNotNull(UserDBHelper.getUser(ctx, "2"));
        assertEquals(10, UserDBHelper.getUserList(ctx).size());
    }

    private void add(String id, String name, int type) throws InterruptedException {
        UserDBHelper.addUser(ctx, user(id, name, type));
        Thread.sleep(5);                                 // the login date is in milliseconds
    }

    private static LoginUserInfo user(String id, String name, int type) {
        LoginUserInfo u = new LoginUserInfo();
        u.userId = id;
        u.userName = name;
        // Type 0 accounts get a fixed password hash; other types get none.
        u.passwd = type == 0 ? "5eb65d433a752f20d1da4eb86c784c8a" : null;
        u.autoToken = "token-" + id;
        u.loginCount = 1;
        u.type = type;
        return u;
    }
}
