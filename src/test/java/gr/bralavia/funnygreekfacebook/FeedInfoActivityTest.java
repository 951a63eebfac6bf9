/*
 * Opens the feed info screen for FeedA with the seeded data and checks its title, its totals and
 * the button that opens the feed's Facebook page.
 */
package gr.bralavia.funnygreekfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedInfoActivityTest {
    @Test
    public void showsTheFeedsTotalsAndOpensItsPage() throws Exception {
        // Only seeds the database; the activity looks the feed up by the name in the "feedTitle"
        // extra.
        TestData.freshDatabase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedInfoActivity.class)
                .putExtra("feedTitle", "FeedA");
        FeedInfoActivity activity = Robolectric.buildActivity(FeedInfoActivity.class, intent).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.tvTitle)).getText().toString().endsWith("\nFeedA"));
        // Sum of FeedA's shares, a1 with 5 plus a2 with 50; the post count below is the same two
        // posts.
        assertEquals("Shares 55", ((TextView) activity.findViewById(R.id.tvTotalShares)).getText().toString());
        assertEquals("Posts 2", ((TextView) activity.findViewById(R.id.tvTotalPosts)).getText().toString());

        activity.findViewById(R.id.ibGotoFbGroup).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page address that TestData.feed builds from the feed name.
        assertEquals("https://www.facebook.com/FeedA", view.getDataString());
    }
}
