package gr.bralavia.funnygreekfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        TestData.resetDatabase();
        db = Database.getInstance();
        db.createFavoritesTable();
        TestData.seedTwoFeeds();
    }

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
        assertEquals("b1 a1 a2*", ids(db.getGroupPosts(null, "lu desc")));
        assertEquals("a2* a1", ids(db.getGroupPosts("FeedA", "shares desc")));
        assertEquals("a2*", ids(db.getGroupPosts("_favs", "lu desc")));
    }

    @Test
    public void updateFeedInsertsThenUpdatesByName() {
        db.updateFeed(new FbGroup("FeedC", "http://one", "http://pic", "https://fb", null));
        db.updateFeed(new FbGroup("FeedC", "http://two", "http://pic2", "https://fb2", null));
        assertEquals(3, db.getGroups().size());
        FbGroup feed = db.getFbGroupByName("FeedC");
        assertEquals("http://two", feed.getFeedUrl());
        assertEquals("http://pic2", feed.getImgUrl());
        assertEquals("https://fb2", feed.getFbUrl());
    }

    @Test
    public void favouriteAddedTwiceIsKeptOnceAndRemovedOnce() {
        db.insertFavorite("b1");
        db.insertFavorite("b1");
        assertEquals("b1*", ids(db.getGroupPosts("_favs", "lu desc")));
        db.deleteFavorite("b1");
        assertEquals("", ids(db.getGroupPosts("_favs", "lu desc")));
        assertFalse(db.getGroupPosts(null, "lu desc").get(0).isFavorite());
    }
}
