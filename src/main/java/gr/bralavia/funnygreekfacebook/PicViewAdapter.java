/*
 * Binds a list of posts to the rows of a list view. Each row shows the post's picture loaded by
 * Picasso, its share count and posting date as badges, and its title. Each row also has three
 * buttons: one opens the post's Facebook URL, one toggles its favorite state in the activity's
 * database, and one copies a share message to the clipboard and opens the system share sheet. Rows
 * are reused through a holder stored as the view's tag, and every fifth row after the first also
 * carries a native ad. A single swipe listener forwards swipes on any row to the hosting activity,
 * so the context passed in must be a MainActivity.
 */
package gr.bralavia.funnygreekfacebook;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nekocode.badge.BadgeDrawable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import gr.bralavia.funnygreekfacebook.model.Post;

import java.util.ArrayList;

final class PicViewAdapter extends BaseAdapter {
	/**
	 * Holds the views of each list item
	 *
	 */
	static class ViewHolder {
		/**
		 * Per-row copy of the bound post's favorite flag; the favorite button's click handler
		 * reads and flips it.
		 */
		boolean isFavorite;
		ImageView image;
		TextView tvShares;
		TextView tvWhen;
		TextView tvMessage;
		ImageButton ibFacebook;
		ImageButton ibFavorite;
		ImageButton ibShare;
		LinearLayout llContainer;
	}

	/**
	 * The constructor replaces this with the caller's list by reference, so getCount, getItem and
	 * getView read that same list.
	 */
	private ArrayList<Post> posts = new ArrayList<>();

	/**
	 * One listener instance serves every row. It is created before the constructor sets context,
	 * but its callbacks only run on a later swipe, when context is set; any context that is not a
	 * MainActivity fails the cast there.
	 */
	private OnSwipeTouchListener listener  =
			new OnSwipeTouchListener(MyApplication.getContext()) {
				@Override
				public void onSwipeLeft() {
					((MainActivity)context).swipeLeft();
				}
				@Override
				public void onSwipeRight() {
					((MainActivity)context).swipeRight();
				}
			};
	/**
	 * Context used to create views and resolve resources
	 */

	private final Context context;

	/**
	 * Creates the adapter
	 *
	 * @param values the posts to display
	 * @param context the context used to resolve resources
	 */
	PicViewAdapter(ArrayList<Post> values, Context context) {
		// Runs on every adapter construction, before getView can build any ad row.
		MobileAds.initialize(MyApplication.getContext(), "YOUR_ADMOB_APP_ID");

		this.context = context;
		posts =  values;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views looked up once; a recycled row gets the same
		// holder back from its tag without repeating findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sample_list_detail_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.photo);
			holder.tvShares = (TextView) convertView.findViewById(R.id.tvShares);
			holder.tvWhen = (TextView) convertView.findViewById(R.id.tvWhen);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.ibFacebook = (ImageButton) convertView.findViewById(R.id.ibFacebook);
			holder.ibFavorite = (ImageButton) convertView.findViewById(R.id.ibFavorite);
			holder.ibShare = (ImageButton) convertView.findViewById(R.id.ibShare);
			holder.llContainer = (LinearLayout)  convertView.findViewById(R.id.llContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 5, 10, 15 and so on get an ad; position 0 never does. Every row empties the
		// container so a reused view keeps no earlier ad.
		holder.llContainer.removeAllViews();
		if (position!=0 && position%5==0) {
			NativeExpressAdView adView = new NativeExpressAdView(convertView.getContext());

			// getWidth is in pixels, so dividing by density gives dp. For example, a 1080 px
			// container with 16 px padding on each side at density 3.0 gives 1048 / 3 = 349, so
			// the ad is 349 by 300 dp.
			float scale = convertView.getResources().getDisplayMetrics().density;
			int adWidth = holder.llContainer.getWidth() - holder.llContainer.getPaddingLeft()
					- holder.llContainer.getPaddingRight();

			// No ad is added when the usable width is 100 dp or less, including a container that
			// has not been laid out yet and reports a width of 0.
			if (((int)(adWidth/scale))>100) {
				AdSize adSize = new AdSize((int)(adWidth/scale), 300);

				adView.setAdSize(adSize);
				adView.setAdUnitId("YOUR_AD_UNIT_ID");

				holder.llContainer.addView(adView);

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}

		final Post post = getPost(position);
		// The flag is stored in the holder because a recycled view may still hold the previous
		// post's flag.
		holder.isFavorite = post.isFavorite();

		holder.ibFavorite.setImageResource( holder.isFavorite ?
				R.drawable.ic_001_like_1  :
				R.drawable.ic_002_like);

		// Each badge pairs a fixed label with the value, and the value gets a leading space to
		// separate the two.
		BadgeDrawable drawable = new BadgeDrawable.Builder()
				.type(8)
				.badgeColor(0xff336699)
				.text1("Shares")
				.text2(" "+post.getShares())
				.build();
		holder.tvShares.setText(drawable.toSpannable());
		drawable = new BadgeDrawable.Builder()
				.type(8)
				.badgeColor(0xff336699)
				.text1("Posted")
				.text2(" "+post.getCreatedAt().substring(0,10))
				.build();
		holder.tvWhen.setText(drawable.toSpannable());
		// A literal "null" string counts as no title, just like null. The else branch clears any
		// text left from an earlier binding of a recycled row.
		if (post.getTitle()!=null && !"null".equals(post.getTitle()))
			holder.tvMessage.setText(post.getTitle());
		else
			holder.tvMessage.setText("");
		// Listeners are set on every bind so each one captures the post now shown, not the one the
		// recycled view showed before.
		holder.ibFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(post.getFbUrl()));
				context.startActivity(i);
			}
		});
		holder.ibFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("aaa", "Make favorite id "+post.getId());
				ImageButton ib = (ImageButton) view;
				// Each click flips the holder's and the post's flag, icon and database row together,
				// so they stay in step with each other and a rebound row shows the same state.
				if (holder.isFavorite) {
					ib.setImageResource(R.drawable.ic_002_like);
					holder.isFavorite = false;
					post.setFavorite(false);
					Toast t = Toast.makeText(context, "Αφαιρέθηκε από τα αγαπημένα", Toast.LENGTH_SHORT);
					t.show();
					((MainActivity)context).db.deleteFavorite(post.getId());
				} else {
					ib.setImageResource(R.drawable.ic_001_like_1);
					holder.isFavorite = true;
					post.setFavorite(true);
					Toast t = Toast.makeText(context, "Προστέθηκε στα αγαπημένα", Toast.LENGTH_SHORT);
					t.show();
					((MainActivity) context).db.insertFavorite(post.getId());
				}

			}
		});
		holder.ibShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("aaa", "Open share dialog for url "+post.getPicUrl());
				// The same message goes to both the clipboard and the share intent, so the user
				// can paste it where a share target ignores the extra text.
				String msg =  post.getFbUrl()+ "\n\n\n " +
						"Χιλιάδες άλλα αστεία Facebook στο δωρεάν Android app https://play.google.com/store/apps/details?id=gr.bralavia.funnygreekfacebook";
				Toast.makeText(context.getApplicationContext(),
						"Ειδικά για το Facebook, έχουμε κάνει copy στο cliboard το link. Όταν σας ανοίξει το παραθυράκι του Facebook απλά κάντε paste με παρατεταμένο πάτημα στο σημείο που σας ζητά να εισάγετε κείμενο. " +
								"Αυτό είναι σύμφωνο με τους κανόνες sharing του Facebook.",
						Toast.LENGTH_LONG)
						.show();
				//set to clipboard
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("αστείο",msg);
				clipboard.setPrimaryClip(clip);
				//open share dialog
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);

			}
		});
		// getItem yields the post's picture URL, which Picasso loads.
		String url = getItem(position);

		// fit() scales the image to the ImageView's bounds, the placeholder shows while loading,
		// the error drawable shows on failure, and tagging by context lets requests be paused or
		// cancelled as a group.
		Picasso.with(this.context)
				.load(url)
				.placeholder (R.drawable.placeholder)
				.error(R.drawable.error)
				.fit()
				.tag(context)
				.into(holder.image);
		// swipes on the item are forwarded to the activity
		convertView.setOnTouchListener(listener);
		return convertView;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, as getItem does.
	 */
	private Post getPost(int pos) {
		return posts.get(pos);
	}

	@Override
	public int getCount() {
		return this.posts.size();
	}

	@Override
	public String getItem(int position) {
		return this.posts.get(position).getPicUrl();
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay attached to a post if the list changes.
		return position;
	}

}
