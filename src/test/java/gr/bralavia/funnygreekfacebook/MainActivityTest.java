/*
 * Drives MainActivity over the seeded FeedA and FeedB: the rows the list shows, picture loading,
 * ad containers, swipes between selections, the menu, and each row's heart, Facebook and share
 * buttons. Each test starts from a fresh database and a visible activity. Tests that seed other
 * data call swipeLeft then swipeRight so that loadPosts reads it, ending back on all posts. Rows
 * are built through the adapter's getView, so every call binds anew.
 */
package gr.bralavia.funnygreekfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import gr.bralavia.funnygreekfacebook.model.Post;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestData.freshDatabase();
        // setup runs create, start and resume, so loadPosts has filled the list once before each
        // test; visible then shows the window for the tests that dispatch touch events.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lvPosts);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate and bind a new row, like a row scrolled
        // into view for the first time.
        return list().getAdapter().getView(position, null, list());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Three events 10 ms apart at a fixed height of 50; from 300 to 20 the move is 280 pixels
     * sideways in 20 ms, well past both swipe thresholds.
     */
    private void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void startListsAllPostsNewestFirst() {
        assertEquals("Όλα τα posts", activity.getTitle().toString());
        ListAdapter adapter = list().getAdapter();
        assertEquals(3, adapter.getCount());
        // The adapter's items are the picture addresses; b1 is first as the newest post.
        assertEquals("http://pics.example/b1.jpg", adapter.getItem(0));

        View row = row(1);
        assertEquals("Πρώτο", text(row, R.id.tvMessage));
        assertEquals("Shares 5", text(row, R.id.tvShares));
        // Row 1 is a1; the text shows only the date part of its creation time.
        assertEquals("Posted 2017-01-02", text(row, R.id.tvWhen));
        ImageView photo = (ImageView) row.findViewById(R.id.photo);
        // Before Picasso delivers, the photo shows the placeholder.
        assertEquals(R.drawable.placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // a2's stored message is the text "null", which the row shows as empty.
        assertEquals("", text(row(2), R.id.tvMessage));
    }

    @Test
    public void pictureThatFailsToLoadShowsTheErrorImage() throws Exception {
        MockWebServer server = new MockWebServer();
        // The one queued response is a 404, so the picture request fails.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        Post post = TestData.post("d1", "2018-01-01", 1, "x");
        post.setPicUrl(server.url("/d1.jpg").toString());
        TestData.seed(TestData.feed("FeedD", post));
        // FeedD replaced the seeded feeds; the two swipes go to FeedD and back, ending on all
        // posts reloaded with d1 only.
        activity.swipeLeft();
        activity.swipeRight();
        // Runs the main thread's pending work before the list's first row is read.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView photo = (ImageView) list().getChildAt(0).findViewById(R.id.photo);
        // Polls up to 100 times, about five seconds of real time, until the error image replaces
        // the placeholder.
        for (int i = 0; i < 100 && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.error; i++) {
            // Picasso batches its results on its own thread after a delay on the app's clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(R.drawable.error, shadowOf(photo.getDrawable()).getCreatedFromResId());
        server.shutdown();
    }

    @Test
    public void everyFifthRowGetsAnAdContainer() throws Exception {
        // Six posts in one feed; newest first, position 5 is c1 and position 4 is c2.
        TestData.seed(TestData.feed("FeedC", TestData.post("c1", "2017-02-01", 1, "1"),
                TestData.post("c2", "2017-02-02", 1, "2"), TestData.post("c3", "2017-02-03", 1, "3"),
                TestData.post("c4", "2017-02-04", 1, "4"), TestData.post("c5", "2017-02-05", 1, "5"),
                TestData.post("c6", "2017-02-06", 1, "6")));
        activity.swipeLeft();
        activity.swipeRight();
        // The ad is sized to the laid out container, so the row is laid out before it is rebound.
        View row = row(0);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        LinearLayout container = (LinearLayout) row.findViewById(R.id.llContainer);

        // Binding position 5 into the laid out row adds one ad view; binding it again keeps one,
        // and position 4 removes it, so a reused row keeps no stale ad.
        list().getAdapter().getView(5, row, list());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
        list().getAdapter().getView(5, row, list());
        assertEquals(1, container.getChildCount());
        list().getAdapter().getView(4, row, list());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void swipesStepThroughFeedsAndFavourites() {
        // A left fling on a row moves from all posts to FeedA, with its two posts.
        fling(row(0), 300, 20);
        assertEquals("FeedA", activity.getTitle().toString());
        assertEquals(2, list().getAdapter().getCount());
        fling(row(0), 300, 20);
        assertEquals("FeedB", activity.getTitle().toString());
        assertEquals(1, list().getAdapter().getCount());
        // Called directly past FeedB: the favourites, empty so far, then back to all posts.
        activity.swipeLeft();
        assertEquals("Αγαπημένα", activity.getTitle().toString());
        assertEquals(0, list().getAdapter().getCount());
        activity.swipeLeft();
        assertEquals("Όλα τα posts", activity.getTitle().toString());

        // A right fling from all posts wraps back to the favourites.
        fling(row(0), 20, 300);
        assertEquals("Αγαπημένα", activity.getTitle().toString());
    }

    @Test
    public void menuOrdersByShares() {
        shadowOf(activity).clickMenuItem(R.id.action_order_shares);
        // a2 has the most shares, 50; newest first puts b1 back on top.
        assertEquals("http://pics.example/a2.jpg", list().getAdapter().getItem(0));
        shadowOf(activity).clickMenuItem(R.id.action_order_newest);
        assertEquals("http://pics.example/b1.jpg", list().getAdapter().getItem(0));
    }

    @Test
    public void menuOpensFeedInfoOfTheFeedShownAndAbout() {
        // Hidden while all posts are shown.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_feed_info).isVisible());
        activity.swipeLeft();
        // Lets the invalidated menu be prepared again before its item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_feed_info).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_feed_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedInfoActivity.class.getName(), info.getComponent().getClassName());
        // The extra carries the feed name that the title shows.
        assertEquals("FeedA", info.getStringExtra("feedTitle"));

        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heartTogglesFavourite() {
        ImageButton heart = (ImageButton) row(0).findViewById(R.id.ibFavorite);
        // The test expects ic_002_like for a post that is not a favourite and ic_001_like_1 for
        // one that is.
        assertEquals(R.drawable.ic_002_like, shadowOf(heart.getDrawable()).getCreatedFromResId());

        heart.performClick();
        assertEquals(R.drawable.ic_001_like_1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("Προστέθηκε στα αγαπημένα", ShadowToast.getTextOfLatestToast());
        // A row bound again, as after scrolling back to it, shows the new state.
        heart = (ImageButton) row(0).findViewById(R.id.ibFavorite);
        assertEquals(R.drawable.ic_001_like_1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Stepping right from all posts shows the favourites, now holding b1.
        activity.swipeRight();
        assertEquals("Αγαπημένα", activity.getTitle().toString());
        assertEquals("http://pics.example/b1.jpg", list().getAdapter().getItem(0));
        heart = (ImageButton) row(0).findViewById(R.id.ibFavorite);
        assertEquals(R.drawable.ic_001_like_1, shadowOf(heart.getDrawable()).getCreatedFromResId());

        heart.performClick();
        assertEquals(R.drawable.ic_002_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("Αφαιρέθηκε από τα αγαπημένα", ShadowToast.getTextOfLatestToast());
        activity.swipeLeft();
        // Reloading the favourites shows none left.
        activity.swipeRight();
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void facebookButtonOpensThePost() {
        row(0).findViewById(R.id.ibFacebook).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The post's own Facebook link from TestData.post.
        assertEquals("https://www.facebook.com/posts/b1", view.getDataString());
    }

    @Test
    public void shareButtonCopiesAndSharesTheLink() {
        row(0).findViewById(R.id.ibShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the post's link and a line break; the clipboard gets exactly
        // the same text.
        assertTrue(text.startsWith("https://www.facebook.com/posts/b1\n"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ειδικά για το Facebook"));
    }
}
