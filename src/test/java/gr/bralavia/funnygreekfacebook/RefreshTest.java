/*
 * Runs the refresh from the About screen against a MockWebServer that answers, in queue order, the
 * feeds index and then each feed it lists. The "feeds.index" system property points the refresh at
 * the server's index. Checks what a refresh stores, that an index not newer than the stored "lu"
 * stops it after one request, and that a failing feed leaves the earlier posts and "lu" as they
 * were.
 */
package gr.bralavia.funnygreekfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    /**
     * The index's update time in milliseconds, stored as the "lu" preference after a successful
     * refresh.
     */
    private static final long LU = 1700000000000L;
    private final MockWebServer server = new MockWebServer();
    private Database db;

    @Before
    public void setUp() throws Exception {
        db = TestData.freshDatabase();
        server.start();
        System.setProperty("feeds.index", server.url("/index.json").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("feeds.index");
        server.shutdown();
    }

    /**
     * Two feeds whose addresses point back at this server, so the next two queued responses answer
     * them in order.
     */
    private void enqueueIndex(long lu) {
        server.enqueue(new MockResponse().setBody("{\"lu\": " + lu + ", \"feeds\": ["
                + "{\"name\": \"Γέλιο\", \"url\": \"" + server.url("/gelio.json") + "\", \"pic\": \"p1\", \"fb\": \"f1\"},"
                + "{\"name\": \"Χιούμορ\", \"url\": \"" + server.url("/humor.json") + "\", \"pic\": \"p2\", \"fb\": \"f2\"}]}"));
    }

    /**
     * Builds one post from a numeric id: the id's first digit picks the day, the message and link
     * embed the id, and the share count is the id itself, so a larger id sorts first by shares; a
     * null picture omits full_picture.
     */
    private static String post(String id, String picture) {
        return "{\"id\": \"" + id + "\", \"updated_time\": \"2023-11-1" + id.charAt(0) + "T10:00:00+0000\", "
                + "\"message\": \"m" + id + "\", \"link\": \"https://fb/" + id + "\", "
                + (picture == null ? "" : "\"full_picture\": \"" + picture + "\", ")
                + "\"shares\": {\"count\": " + id + "}}";
    }

    /** Presses the About screen's refresh button and waits for the task to end. */
    private void refresh() throws Exception {
        // Builds a new About screen and clicks the third child of its last update line's parent,
        // taken as the refresh button.
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        ((ViewGroup) about.findViewById(R.id.tvLU).getParent()).getChildAt(2).performClick();
        // Waits up to about five seconds of real time for the progress dialog to close, running
        // main thread work between checks.
        for (int i = 0; i < 100 && about.pd.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String allPosts() {
        StringBuilder s = new StringBuilder();
        for (gr.bralavia.funnygreekfacebook.model.Post post : db.getGroupPosts(null, "shares desc")) {
            s.append(post.getId()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void refreshStoresFeedsPostsAndLastUpdate() throws Exception {
        enqueueIndex(LU);
        server.enqueue(new MockResponse().setBody("[" + post("1", "pic1") + ", " + post("2", null) + "]"));
        server.enqueue(new MockResponse().setBody("[" + post("3", "pic3") + "]"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Paused over the refresh and resumed after, so onResume reloads the list from the new
        // posts.
        main.pause();
        refresh();
        main.resume();
        // Posts 3 and 1; post 2 has no picture.
        assertEquals(2, ((ListView) main.get().findViewById(R.id.lvPosts)).getAdapter().getCount());

        assertEquals(LU, (long) Prefs.getPref(RuntimeEnvironment.getApplication(), "lu"));
        assertEquals(2, db.getGroups().size());
        assertEquals("https://fb/3", db.getGroupPosts("Χιούμορ", "lu desc").get(0).getFbUrl());
        // The post without a picture is left out.
        assertEquals("3 1", allPosts());
    }

    @Test
    public void indexNotNewerChangesNothing() throws Exception {
        Prefs.setPref(RuntimeEnvironment.getApplication(), "lu", LU);
        enqueueIndex(LU);
        refresh();

        assertEquals("Δεν έχουμε προς το παρόν ανανεώσεις", ShadowToast.getTextOfLatestToast());
        // Only the index was requested; no feed was downloaded.
        assertEquals(1, server.getRequestCount());
        assertEquals("a2 b1 a1", allPosts());
        // The feed from the index was not stored, so no feed URL is found for it.
        assertNull(db.getFbGroupByName("Γέλιο").getFeedUrl());
    }

    @Test
    public void failingFeedKeepsTheEarlierPosts() throws Exception {
        enqueueIndex(LU);
        server.enqueue(new MockResponse().setBody("[" + post("1", "pic1") + "]"));
        server.enqueue(new MockResponse().setResponseCode(500));
        refresh();

        // The index and both feeds were requested, yet none of the new posts replaced the seeded
        // ones.
        assertEquals(3, server.getRequestCount());
        assertEquals("a2 b1 a1", allPosts());

        // The same index is downloaded again by the next refresh.
        enqueueIndex(LU);
        server.enqueue(new MockResponse().setBody("[" + post("1", "pic1") + "]"));
        server.enqueue(new MockResponse().setBody("[" + post("3", "pic3") + "]"));
        refresh();
        assertEquals("3 1", allPosts());
    }
}
