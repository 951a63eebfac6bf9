/*
 * Test helpers that build posts and feeds with addresses derived from their names and load them
 * into the database. freshDatabase gives each test a new Database with favs and the two standard
 * feeds; seed can then replace them with others.
 */
package gr.bralavia.funnygreekfacebook;

import gr.bralavia.funnygreekfacebook.model.FbGroup;
import gr.bralavia.funnygreekfacebook.model.Post;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Puts feeds and posts into the app's database through Database's own methods, as a refresh does.
 */
final class TestData {
    private TestData() {
    }

    /**
     * The database of this test's application, with favs made as MainActivity does and the two
     * feeds of seedTwoFeeds. Each test runs in a new application, so Database's static instance
     * must not carry over.
     */
    static Database freshDatabase() throws Exception {
        // Reads and clears the private static sInstance by reflection, closing the old instance
        // first, so getInstance builds a new one for this test's application.
        Field instance = Database.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((Database) instance.get(null)).close();
        }
        instance.set(null, null);
        Database db = Database.getInstance();
        db.createFavoritesTable();
        seedTwoFeeds();
        return db;
    }

    /**
     * The picture and Facebook addresses come from the id, so posts with different ids differ in
     * both unless a test changes them.
     */
    static Post post(String id, String lu, long shares, String message) {
        Post post = new Post();
        post.setId(id);
        post.setCreatedAt(lu);
        post.setShares(shares);
        post.setTitle(message);
        post.setPicUrl("http://pics.example/" + id + ".jpg");
        post.setFbUrl("https://www.facebook.com/posts/" + id);
        return post;
    }

    static FbGroup feed(String name, Post... posts) {
        return new FbGroup(name, "http://feeds.example/" + name + ".json", "http://pics.example/" + name + ".png",
                "https://www.facebook.com/" + name, new ArrayList<>(Arrays.asList(posts)));
    }

    static void seed(FbGroup... feeds) {
        Database db = Database.getInstance();
        // The temporary table collects every feed's posts and enablePostsTable then puts them in
        // place, so the feeds given here replace all earlier ones.
        db.createTempPostsTable();
        for (FbGroup feed : feeds) {
            db.updateFeed(feed);
            db.updateGroup(feed);
        }
        db.enablePostsTable();
    }

    /** Feed A: a1 (newest of A), a2 (most shared, message "null"); feed B: b1 (newest of all). */
    private static void seedTwoFeeds() {
        seed(feed("FeedA", post("a1", "2017-01-02T10:00:00+0000", 5, "Πρώτο"),
                        post("a2", "2017-01-01T10:00:00+0000", 50, "null")),
                feed("FeedB", post("b1", "2017-01-03T10:00:00+0000", 7, "Τρίτο")));
    }
}
