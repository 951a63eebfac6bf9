/*
 * Shows the posts of one selection at a time in lvPosts. loadPosts is the one path that redraws
 * the screen. It rereads the feeds, clamps selection and maps it through currentGroup to null, a
 * feed name or "_favs". It then sets the title and installs a new PicViewAdapter over
 * getGroupPosts with orderBy. Swipes, the order menu and onResume all end in loadPosts, which also
 * invalidates the menu so onPrepareOptionsMenu sees the same selection.
 */
package gr.bralavia.funnygreekfacebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import gr.bralavia.funnygreekfacebook.model.FbGroup;

import java.util.ArrayList;

/**
 * Lists the posts of the current selection: all posts (null), one feed, or the favourites
 * ("_favs"). Swipes step through the selections and the menu picks the order.
 */
public class MainActivity extends AppCompatActivity {
    Database db;
    private ArrayList<FbGroup> groups = new ArrayList<>();
    /** 0 is all posts, 1 to groups.size() the feeds, groups.size() + 1 the favourites. */
    private int selection = 0;
    /**
     * Passed unchanged as the order to getGroupPosts; the default shows the newest posts first.
     */
    private String orderBy = "lu desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = Database.getInstance();
        // getGroupPosts joins favs, which only this creates.
        db.createFavoritesTable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after every return, for example after a refresh started from the
        // About screen has rewritten the posts.
        loadPosts();
    }

    public void swipeLeft() {
        selection = (selection + 1) % (groups.size() + 2);
        loadPosts();
    }

    public void swipeRight() {
        // Adding groups.size() + 1 steps back by one without a negative remainder: with 2 feeds, 0
        // becomes (0 + 3) % 4 = 3, the favourites.
        selection = (selection + groups.size() + 1) % (groups.size() + 2);
        loadPosts();
    }

    private String currentGroup() {
        if (selection == 0) {
            return null;
        }
        if (selection > groups.size()) {
            return "_favs";
        }
        return groups.get(selection - 1).getGroupName();
    }

    private void loadPosts() {
        // A refresh may have added or dropped feeds, so they are read again each time.
        groups = db.getGroups();
        // Only a selection past the favourites is reset; one that still fits keeps its index, so
        // with 1 feed left a former 2 now means the favourites.
        if (selection > groups.size() + 1) {
            selection = 0;
        }
        String group = currentGroup();
        if (group == null) {
            setTitle("Όλα τα posts");
        } else if ("_favs".equals(group)) {
            setTitle("Αγαπημένα");
        } else {
            setTitle(group);
        }
        ListView lv = (ListView) findViewById(R.id.lvPosts);
        lv.setAdapter(new PicViewAdapter(db.getGroupPosts(group, orderBy), this));
        // Makes the menu prepare again so the feed info item follows the new selection.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Feed info is offered only while a single feed is shown.
        String group = currentGroup();
        menu.findItem(R.id.action_feed_info).setVisible(group != null && !"_favs".equals(group));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_order_newest:
                orderBy = "lu desc";
                loadPosts();
                return true;
            case R.id.action_order_shares:
                orderBy = "shares desc";
                loadPosts();
                return true;
            case R.id.action_feed_info:
                Intent info = new Intent(this, FeedInfoActivity.class);
                // Here currentGroup is a feed name, since the item is visible only then.
                info.putExtra("feedTitle", currentGroup());
                startActivity(info);
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
