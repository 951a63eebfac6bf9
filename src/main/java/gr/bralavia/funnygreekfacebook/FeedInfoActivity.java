/*
 * Shows a summary screen for the feed named by the "feedTitle" intent extra. It loads the feed row
 * and its post and share totals from Database synchronously in onCreate. The title and logo are
 * shown with Picasso, both totals are rendered as badge spans, and a button opens the stored fb
 * URL in an external viewer.
 */
package gr.bralavia.funnygreekfacebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nekocode.badge.BadgeDrawable;

import com.squareup.picasso.Picasso;

import gr.bralavia.funnygreekfacebook.model.FbGroup;

public class FeedInfoActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_info);
        // Requires the extras bundle with this key. For an unknown name, getFbGroupByName returns
        // null fields, and the title then reads "null".
        String grpName = getIntent().getExtras().getString("feedTitle");
        Database db = Database.getInstance();
        final FbGroup fbGroup = db.getFbGroupByName(grpName);
        long totalPosts = db.getTotalPostsOfGroup(grpName);
        long totalShares = db.getTotalSharesOfGroup(grpName);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("We " + "\u2764" + " \n" + fbGroup.getGroupName());

        ImageView iv = (ImageView) findViewById(R.id.ivGroupLogo);
        // Shows the placeholder while loading and the error drawable on failure; tag(this) groups
        // the request under this activity.
        Picasso.with(this)
                .load(fbGroup.getImgUrl())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .fit()
                .tag(this)
                .into(iv);

        BadgeDrawable drawable = new BadgeDrawable.Builder()
                .type(8)
                .badgeColor(0xff336699)
                .text1("Shares")
                .text2(" " + String.valueOf(totalShares))
                .build();
        ((TextView)findViewById(R.id.tvTotalShares)).setText(drawable.toSpannable());

        drawable = new BadgeDrawable.Builder()
                .type(8)
                .badgeColor(0xff336699)
                .text1("Posts")
                .text2(" " + String.valueOf(totalPosts))
                .build();
        ((TextView)findViewById(R.id.tvTotalPosts)).setText(drawable.toSpannable());

        // fbGroup is final so the listener can capture the group loaded in onCreate.
        findViewById(R.id.ibGotoFbGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(fbGroup.getFbUrl()));
                startActivity(i);
            }
        });

    }
}
