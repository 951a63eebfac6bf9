/*
 * Checks the About screen's last update line, once with no stored "lu" preference and once with
 * one.
 */
package gr.bralavia.funnygreekfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Starts a new About screen each call, so it reads the preference as stored at that moment,
     * and also requires a non-empty about text.
     */
    private String lastUpdateLine() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.tvAbout)).getText().length() > 0);
        return ((TextView) activity.findViewById(R.id.tvLU)).getText().toString();
    }

    @Test
    public void showsNoUpdateYet() {
        assertEquals("Η εφαρμογή θα ενημερωθεί με νέα posts αυτόματα", lastUpdateLine());
    }

    @Test
    public void showsTheTimeOfTheLastUpdate() {
        // Milliseconds since the epoch; the value lies well inside 2017 in every time zone, so the
        // check below holds anywhere.
        Prefs.setPref(RuntimeEnvironment.getApplication(), "lu", 1500000000000L);
        String line = lastUpdateLine();
        assertTrue(line, line.startsWith("Τελευταία ενημέρωση posts: "));
        assertTrue(line, line.contains("2017"));
    }
}
