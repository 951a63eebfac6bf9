/*
 * Stores feeds, posts and favorites in a SQLite file opened through SQLiteAssetHelper, and every
 * method reaches it through the lazily created singleton rather than through this. Posts are
 * rebuilt in bulk. createTempPostsTable starts an empty temp_posts, updateGroup appends each
 * group's posts to it, and enablePostsTable then deduplicates it, swaps it in as posts, prunes
 * feeds with no posts and vacuums. Readers join posts with favs, the table that
 * createFavoritesTable creates when missing.
 */
package gr.bralavia.funnygreekfacebook;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import gr.bralavia.funnygreekfacebook.model.FbGroup;
import gr.bralavia.funnygreekfacebook.model.Post;

import java.util.ArrayList;
import java.util.Date;

public class Database extends SQLiteAssetHelper {
    /**
     * Set on the first getInstance call and reused afterwards, so every method works on the same
     * open helper.
     */
    private static Database sInstance;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "fgf.db";
    /**
     * Row cap appended as a LIMIT to every getGroupPosts query.
     */
    private static final int MAX_RECORDS = 1000;

    /**
     * Creates the helper only on the first call; later calls return the same object.
     */
    public static Database getInstance() {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new Database(MyApplication.getContext());
        }
        return sInstance;
    }


    private Database(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.mCxt = ctx;


    }

    /**
     * Tries an insert first and, if it throws SQLException, updates the row whose name matches.
     * String.valueOf turns a null getter result into the text "null" rather than SQL NULL.
     */
    public void updateFeed(FbGroup grp) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        // Insert the feed; if it already exists, update it instead
        try {
            db.execSQL("INSERT INTO feeds\n" +
                    "(name, url, pic, fb)\n" +
                    "VALUES(?, ?, ?, ?)\n",
                    new Object[]{String.valueOf(grp.getGroupName()), String.valueOf(grp.getFeedUrl()),
                            String.valueOf(grp.getImgUrl()), String.valueOf(grp.getFbUrl())});
        } catch (SQLException e) {
            db.execSQL("update feeds set url = ?, pic = ?, " +
                    "fb = ? where name = ?",
                    new Object[]{String.valueOf(grp.getFeedUrl()), String.valueOf(grp.getImgUrl()),
                            String.valueOf(grp.getFbUrl()), String.valueOf(grp.getGroupName())});
        }
    }

    /**
     * Columns are read by position: url 0, pic 1, name 2, fb 3. With no matching row the returned
     * group keeps all-null fields. If several rows match, the last one's values win.
     */
    public FbGroup getFbGroupByName(String groupName) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        FbGroup res = new FbGroup(null, null, null, null, null);

        Cursor c = db.rawQuery("select url, pic, name, fb from feeds where name = ?", new String[]{String.valueOf(groupName)});
        while (c.moveToNext()) {
            res.setFeedUrl(c.getString(0));
            res.setImgUrl(c.getString(1));
            res.setFbUrl(c.getString(3));
            res.setGroupName(c.getString(2));
        }
        c.close();
        return res;
    }

    /**
     * count(*) always yields exactly one row, so the loop runs once; an unknown group gives 0.
     */
    public long getTotalPostsOfGroup(String groupName) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        long res = 0;

        Cursor c = db.rawQuery("select count(*) from posts where feed = ?", new String[]{String.valueOf(groupName)});
        while (c.moveToNext()) {
            res = c.getLong(0);
        }
        c.close();
        return res;
    }

    public long getTotalSharesOfGroup(String groupName) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        long res = 0;

        // sum(shares) yields one row even with no matching posts, in which case the sum is NULL.
        Cursor c = db.rawQuery("select sum(shares) from posts where feed = ?", new String[]{String.valueOf(groupName)});
        while (c.moveToNext()) {
            res = c.getLong(0);
        }
        c.close();
        return res;
    }

    private Context mCxt;


    /**
     * Appends grp's posts to temp_posts without clearing it, so rows from earlier calls stay until
     * createTempPostsTable drops the table. The CREATE ... if not exists lets this run even if
     * that call was skipped.
     */
    public void updateGroup(FbGroup grp) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();

        ArrayList<Post> posts = grp.getPosts();
        db.beginTransactionNonExclusive();
        db.execSQL("CREATE TABLE if not exists temp_posts (\n" +
                "\tid TEXT NOT NULL,\n" +
                "\tfeed TEXT,\n" +
                "\tlu TEXT,\n" +
                "\tpicurl TEXT,\n" +
                "\tfburl TEXT,\n" +
                "\tshares INTEGER,\n" +
                "\tmessage TEXT)");
        for (Post post : posts) {
            // A rejected insert is logged and skipped, and the remaining posts are still inserted
            // and committed.
            try {
                db.execSQL("INSERT INTO temp_posts\n" +
                        "(id, feed, lu, picurl, fburl, shares, message)\n" +
                        "VALUES(?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{String.valueOf(post.getId()), String.valueOf(grp.getGroupName()),
                                String.valueOf(post.getCreatedAt()), String.valueOf(post.getPicUrl()),
                                String.valueOf(post.getFbUrl()), post.getShares(), String.valueOf(post.getTitle())});
            } catch (SQLException e) {
                Log.e("aaa cannot update", post.toString());
                e.printStackTrace();
            }
        }
        // Marks the transaction for commit; endTransaction then commits every insert that
        // succeeded.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    ArrayList<FbGroup> getGroups() {
        ArrayList<FbGroup> groups = new ArrayList<>();
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        Cursor c = db.rawQuery("select * from feeds", null);
        while (c.moveToNext()) {
            // Only column 0 of each feeds row is kept, so the result depends on the table's column
            // order.
            groups.add(new FbGroup(c.getString(0), null, null, null, null));
        }
        c.close();
        return groups;
    }

    /**
     * A null groupName returns all posts, "_favs" returns only favorited posts through an inner
     * join, and any other value filters by feed. orderBy is pasted into the SQL text and must be a
     * valid ORDER BY expression. At most MAX_RECORDS (1000) rows are returned.
     */
    ArrayList<Post> getGroupPosts(String groupName, String orderBy) {
        ArrayList<Post> posts = new ArrayList<>();
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        Cursor c = null;
        if (groupName == null) {
            c = db.rawQuery("select posts.id, feed, lu, picurl, fburl, shares, message, favs.post_id fav from posts " +
                    "left join favs on (favs.post_id = posts.id) order by " + orderBy + " limit " + MAX_RECORDS, null);
        } else if ("_favs".equals(groupName)) {
            c = db.rawQuery("select posts.id, feed, lu, picurl, fburl, shares, message, favs.post_id fav from posts " +
                    "join favs on (favs.post_id = posts.id) order by " + orderBy + " limit " + MAX_RECORDS, null);
        } else {
            c = db.rawQuery("select posts.id, feed, lu, picurl, fburl, shares, message, favs.post_id fav  from posts " +
                    "left join favs on (favs.post_id = posts.id) where feed = ? order by " + orderBy + " limit " + MAX_RECORDS,
                    new String[]{groupName});
        }
        while (c.moveToNext()) {
            Post post = new Post();
            post.setId(c.getString(0));
            post.setFeed(c.getString(1));
            post.setCreatedAt(c.getString(2));
            post.setPicUrl(c.getString(3));
            post.setFbUrl(c.getString(4));
            post.setShares(c.getLong(5));
            post.setTitle(c.getString(6));
            // Column 7 is favs.post_id, which is non-null only when the left join found a favs row
            // for that post.
            post.setFavorite(c.getString(7) != null && !"".equals(c.getString(7)));
            posts.add(post);
        }
        c.close();
        return posts;
    }

    /**
     * Index names come from the current time in milliseconds.
     */
    public void createIndices() {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        db.execSQL("create index if not exists i" + new Date().getTime() + " on temp_posts(feed)");
        db.execSQL("create index if not exists i" + new Date().getTime() + " on temp_posts(lu)");
        db.execSQL("create index if not exists i" + new Date().getTime() + " on temp_posts(shares)");
        db.execSQL("create index if not exists i" + new Date().getTime() + " on temp_posts(id)");
        db.execSQL("create index if not exists i" + new Date().getTime() + " on temp_posts(fburl)");
        db.execSQL("create index if not exists i" + new Date().getTime() + " on temp_posts(picurl)");
        // For each fburl, keeps only the row with the greatest id. Ids are TEXT and compare as
        // strings: for ids "9" and "10" sharing an fburl, "9" > "10", so "9" survives. Values
        // stored from null getters are the text "null", so those rows count as equal here too.
        db.execSQL("delete from temp_posts\n" +
                "where exists (select 1 from temp_posts p2 where p2.fburl = temp_posts.fburl and p2.id > temp_posts.id)\n");
        // Same pass for picurl, run on what the fburl pass left.
        db.execSQL("delete from temp_posts\n" +
                "where exists (select 1 from temp_posts p2 where p2.picurl = temp_posts.picurl and p2.id > temp_posts.id)\n");
    }

    /**
     * Dropping first guarantees the rebuild starts from an empty table; call this before the
     * updateGroup calls.
     */
    public void createTempPostsTable() {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        db.execSQL("drop table if exists temp_posts");
        db.execSQL("CREATE TABLE if not exists temp_posts (\n" +
                "\tid TEXT NOT NULL,\n" +
                "\tfeed TEXT,\n" +
                "\tlu TEXT,\n" +
                "\tpicurl TEXT,\n" +
                "\tfburl TEXT,\n" +
                "\tshares INTEGER,\n" +
                "\tmessage TEXT)");
    }

    public void enablePostsTable() {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();

        // Deduplication must happen while the data is still in temp_posts, before the rename.
        createIndices();
        db.execSQL("drop TABLE if exists posts");
        db.execSQL("alter table temp_posts rename to posts");
        // Removes every feed whose name no longer appears in the new posts table.
        db.execSQL("delete from feeds where not exists (select 1 from posts where posts.feed = feeds.name)");
        try {
            Log.e("aaa", "start vacuum");
            // A vacuum failure is only logged and reported; the table swap above is not undone.
            vacuum();
            Log.e("aaa", "stopped vacuum");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);

        }


    }

    public void vacuum() {
        Database.getInstance().getWritableDatabase().execSQL("VACUUM");
    }

    public void createFavoritesTable() {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        // post_id is the primary key, so each post can be favorited once.
        db.execSQL("create table if not exists favs (post_id text primary key)");
    }

    public void insertFavorite(String id) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        // Ensures favs exists. A duplicate id breaks the primary key, and that is caught and
        // logged, so favoriting twice leaves one row.
        createFavoritesTable();
        try {
            db.execSQL("insert into favs values(?)", new Object[]{String.valueOf(id)});
        } catch (android.database.SQLException e) {
            Log.e("aaa", "Could not insert fav " + id);
        }
    }

    public void deleteFavorite(String id) {
        SQLiteDatabase db = Database.getInstance().getWritableDatabase();
        // Deleting an id that is not present changes nothing.
        createFavoritesTable();
        db.execSQL("delete from favs where post_id=?", new Object[]{String.valueOf(id)});
    }
}
