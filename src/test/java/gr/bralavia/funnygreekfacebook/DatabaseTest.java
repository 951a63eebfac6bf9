/*
 * Tests Database on the two seeded feeds: which posts each group key selects and in what order,
 * how feeds are updated, what enablePostsTable removes, and how favourites are added and removed.
 */
package gr.bralavia.funnygreekfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;

import gr.bralavia.funnygreekfacebook.model.FbGroup;
import gr.bralavia.funnygreekfacebook.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Database db;

    @Before
    public void setUp() throws Exception {
        db = TestData.freshDatabase();
    }

    /**
     * Joins the post ids with spaces and marks favourites with "*", so a whole result fits one
     * assertEquals.
     */
    private String ids(ArrayList<Post> posts) {
        StringBuilder s = new StringBuilder();
        for (Post post : posts) {
            s.append(post.getId()).append(post.isFavorite() ? "*" : "").append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void groupPostsSelectAllOneFeedOrFavourites() {
        db.insertFavorite("a2");
        // All posts newest first: b1, a1, a2 by their creation times, with a2 marked as favourite.
        assertEquals("b1 a1 a2*", ids(db.getGroupPosts(null, "lu desc")));
        // Only FeedA, by shares: a2 with 50 before a1 with 5.
        assertEquals("a2* a1", ids(db.getGroupPosts("FeedA", "shares desc")));
        assertEquals("a2*", ids(db.getGroupPosts("_favs", "lu desc")));
    }

    @Test
    public void updateFeedInsertsThenUpdatesByName() {
        db.updateFeed(new FbGroup("FeedC", "http://one", "http://pic", "https://fb", null));
        db.updateFeed(new FbGroup("FeedC", "http://two", "http://pic2", "https://fb2", null));
        // FeedA, FeedB and one FeedC: the second call updated the row found by name instead of
        // adding another.
        assertEquals(3, db.getGroups().size());
        FbGroup feed = db.getFbGroupByName("FeedC");
        assertEquals("http://two", feed.getFeedUrl());
        assertEquals("http://pic2", feed.getImgUrl());
        assertEquals("https://fb2", feed.getFbUrl());
    }

    @Test
    public void enablePostsTableDropsDuplicatesAndEmptyFeedsAndVacuums() {
        // x2 repeats x1's Facebook link and y1 repeats y2's picture, so each pair is a duplicate
        // by one field.
        Post sameLink = TestData.post("x2", "2017", 1, "");
        sameLink.setFbUrl("https://www.facebook.com/posts/x1");
        Post samePicture = TestData.post("y1", "2017", 1, "");
        samePicture.setPicUrl("http://pics.example/y2.jpg");
        TestData.seed(TestData.feed("FeedX", TestData.post("x1", "2017", 1, ""), sameLink,
                        TestData.post("y2", "2017", 1, ""), samePicture),
                TestData.feed("FeedEmpty"));

        // One post of each pair survives, here x2 and y2, and the feeds seeded before are gone
        // along with the empty FeedEmpty.
        assertEquals("x2 y2", ids(db.getGroupPosts(null, "id")));
        assertEquals(1, db.getGroups().size());
        assertEquals("FeedX", db.getGroups().get(0).getGroupName());
        // A free list of zero pages shows the file was vacuumed after the deletes.
        assertEquals(0, DatabaseUtils.longForQuery(db.getWritableDatabase(), "pragma freelist_count", null));
    }

    @Test
    public void favouriteAddedTwiceIsKeptOnceAndRemovedOnce() {
        db.insertFavorite("b1");
        db.insertFavorite("b1");
        assertEquals("b1*", ids(db.getGroupPosts("_favs", "lu desc")));
        db.deleteFavorite("b1");
        assertEquals("", ids(db.getGroupPosts("_favs", "lu desc")));
        // b1, the newest post, is no longer marked in the all posts view either.
        assertFalse(db.getGroupPosts(null, "lu desc").get(0).isFavorite());
    }
}
