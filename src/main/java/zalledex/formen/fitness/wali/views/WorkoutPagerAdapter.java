/*
 * Builds one ViewPager card per workout level, each showing the level's name, cover, completion
 * percent and days left. The constructor and updateData reduce the nested workout lists to a day
 * count per level, and rebuildItems combines these counts with the stored DayProgress map into
 * CardItem entries. instantiateItem binds a CardHolder to a position, reusing a detached holder
 * when one exists, and destroyItem moves it back to the recycled map. Because getItemPosition
 * answers POSITION_NONE, notifyDataSetChanged after updateData makes the pager destroy and rebuild
 * every page. ZoomPageTransformer shrinks pages as they move away from the centre.
 */
package zalledex.formen.fitness.wali.views;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.model.DayProgress;
import com.cylalor.thirtydaylib.model.DayWorkout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorkoutPagerAdapter extends PagerAdapter
{
	private Activity activity;

	/**
	 * Holders keyed by holderId: recycled ones are detached and free for reuse, active ones are in
	 * the pager; instantiateItem and destroyItem move a holder between the maps, so it sits in at
	 * most one.
	 */
	private Map<Integer, CardHolder> recycledHolders = new HashMap<Integer, CardHolder>();
	private Map<Integer, CardHolder> activeHolders = new HashMap<Integer, CardHolder>();
	/**
	 * Incremented once per new CardHolder, so ids never repeat within one adapter.
	 */
	private int nextHolderId = 0;

	private List<CardItem> items = new ArrayList<CardItem>();

	private OnCardClickListener listener;

	/**
	 * progress is the whole-number percent for the bar, title the one-decimal percent text,
	 * subtitle the days-left text, and level the index into the day-count list, which picks the
	 * beginner, intermediate or advanced look.
	 */
	class CardItem
	{
		public int progress;
		public String title;
		public String subtitle;
		public int level;

		public CardItem(int progress, String title, String subtitle, int level) {
			this.progress = progress;
			this.title = title;
			this.subtitle = subtitle;
			this.level = level;
		}
	}
	public WorkoutPagerAdapter(Activity activity, ArrayList<ArrayList<DayWorkout>> dayWorkout, OnCardClickListener listener)
	{
		this.activity = activity;
		this.listener = listener;
		List<Integer> dayCountList = new ArrayList<Integer>();
		// Only the number of days per level is kept; the DayWorkout contents are not read here.
		for (int i = 0; i < dayWorkout.size(); i++) {
			dayCountList.add(dayWorkout.get(i).size());
		}

		rebuildItems(dayCountList);
	}


	public void updateData(ArrayList<ArrayList<DayWorkout>> dayWorkout) {
		Log.i("myLog", "updataAdapter");
		List<Integer> dayCountList = new ArrayList<Integer>();
		for (int i = 0; i < dayWorkout.size(); i++) {
			dayCountList.add(dayWorkout.get(i).size());
		}
		rebuildItems(dayCountList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	/**
	 * Every card is bound again after updateData, so the pager drops the shown ones.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The object is the holder returned by instantiateItem(ViewGroup, int), so the match is against its root
		// view.
		return view == ((CardHolder)object).rootView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		CardHolder holder = null;
		// Takes whichever recycled holder the HashMap yields first; all holders inflate the same
		// layout, so any of them fits.
		for (Map.Entry<Integer, CardHolder> entry : recycledHolders.entrySet()) {
			holder = entry.getValue();
			break;
		}
		if (holder == null) {
			holder = new CardHolder(container);
		} else {
			recycledHolders.remove(holder.holderId);
		}

		final CardItem bean = items.get(position);
		Log.i("myLog", "bean:"+bean+":::::::itemList:"+items.size());
		if (bean != null)
		{
			holder.rootView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						// position is captured at bind time; since every page is rebuilt after
						// updateData, it matches the current items.
						listener.onCardClick(position);
					}
				}
			});

			// A level other than 0, 1 or 2 leaves both ids at zero and the level texts as the
			// reused holder last showed them.
			int coverResId = 0;
			int levelIconResId = 0;
			if (bean.level == 0) {
				coverResId = R.drawable.cover_level_1;
				levelIconResId = R.drawable.ic_level_1;
				AppUtils.setTextOrEmpty(holder.levelText, activity.getString(R.string.beginner));
				AppUtils.setTextOrEmpty(holder.levelDescText, activity.getString(R.string.beginner_desc));
			} else if (bean.level == 1) {
				coverResId = R.drawable.cover_level_2;
				levelIconResId = R.drawable.ic_level_2;
				AppUtils.setTextOrEmpty(holder.levelText, activity.getString(R.string.intermediate));
				AppUtils.setTextOrEmpty(holder.levelDescText, activity.getString(R.string.intermediate_desc));
			} else if (bean.level == 2) {
				coverResId = R.drawable.cover_level_3;
				levelIconResId = R.drawable.ic_level_3;
				AppUtils.setTextOrEmpty(holder.levelText, activity.getString(R.string.advanced));
				AppUtils.setTextOrEmpty(holder.levelDescText, activity.getString(R.string.advanced_desc));
			}

			holder.levelIcon.setImageResource(levelIconResId);
			AppUtils.setTextOrEmpty(holder.progressText, bean.title);
			AppUtils.setTextOrEmpty(holder.dayLeftText, bean.subtitle);
			holder.progressBar.setProgress(bean.progress);

			// A Glide failure is printed and the card keeps whatever cover the holder already had.
			try {
				Glide.with(activity).load(coverResId).centerCrop().into(holder.coverImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		container.addView(holder.rootView);
		activeHolders.put(holder.holderId, holder);
		return holder;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		CardHolder holder = (CardHolder)object;

		int key = holder.holderId;
		activeHolders.remove(key);

		((ViewPager)container).removeView(holder.rootView);
		// The detached holder goes back under the same id for the next instantiateItem.
		recycledHolders.put(key, holder);
	}

	private void rebuildItems(List<Integer> dayCountList) {
		// Without an activity or day counts, items keep their earlier contents.
		if (activity == null) {
			return ;
		}
		if (dayCountList == null) {
			return ;
		}
		try {
			Map<Integer, ProgressStats> statsMap = new HashMap<Integer, ProgressStats>();
			// Progress of every stored day is summed per level, and a day at 100 or more counts as
			// completed.
			HashMap<String, DayProgress> dayProgressMap = AppUtil.getDayProgressMap(activity);
			Iterator<String> iterator = dayProgressMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				DayProgress dayProgress = dayProgressMap.get(key);
				if (dayProgress == null) {
					continue;
				}

				ProgressStats progressStats = statsMap.get(dayProgress.level);
				if (progressStats == null) {
					progressStats = new ProgressStats();
					statsMap.put(dayProgress.level, progressStats);
				}



				progressStats.totalProgress += dayProgress.progress;
				if (dayProgress.progress >= 100) {
					progressStats.completedCount++;
				}
			}

			// Items are cleared only after the stats are built, so an exception while reading the
			// progress map leaves the old list, while one inside this loop leaves it partly
			// filled.
			items.clear();
			for (int i = 0; i < dayCountList.size(); i++) {
				// A level with no stored progress gets zero stats, showing 0.0% and all of its
				// days left.
				ProgressStats progressStats = statsMap.get(i);
				if (progressStats == null) {
					progressStats = new ProgressStats();
				}

				int dayCount = dayCountList.get(i);
				// The two factors of 100 cancel, leaving the average progress per day: 30 days
				// with stored progress 100, 100 and 50 give 250*100/3000 = 8.33, shown as "8.3%",
				// and the bar gets 8.
				double percent = ((double) progressStats.totalProgress * 100) / ((double) dayCount * 100);
				DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
				String strPercent = df.format(percent).replace(",", ".");
				int daysLeft = dayCount - progressStats.completedCount;
				String dayLeftString = null;
				// Only counts above one use the plural text; 1, 0 or fewer use the singular one.
				if (daysLeft > 1) {
					dayLeftString = daysLeft + " " + activity.getString(R.string.td_days_left);
				} else {
					dayLeftString = daysLeft + " " + activity.getString(R.string.td_day_left);
				}
				// The bar value is the formatted one-decimal string parsed back and truncated, so
				// "8.3" becomes 8 and "99.9" becomes 99.
				items.add(new CardItem((int) Double.parseDouble(strPercent), strPercent + "%", dayLeftString, i));
			}



		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logException(activity, "LWIndexActivity设置progress", e, false);
		}
	}

	class ProgressStats {
		public int totalProgress = 0;
		public int completedCount = 0;
	}

	public class CardHolder
	{
		public int holderId;

		public View rootView;
		public ImageView coverImage;
		public TextView dayLeftText;
		public TextView levelText;
		public TextView progressText;
		public ImageView levelIcon;
		public TextView levelDescText;
		public ProgressBar progressBar;

		CardHolder(ViewGroup root)
		{
			// Each new holder takes the next id; the id stays fixed through recycling and keys
			// both holder maps.
			holderId = nextHolderId++;


			activity.getLayoutInflater();
			rootView = LayoutInflater.from(activity).inflate(R.layout.viewpager_main, root, false);
			coverImage = (ImageView)rootView.findViewById(R.id.image_workout);
			dayLeftText = (TextView)rootView.findViewById(R.id.tv_day_left);
			levelText = (TextView)rootView.findViewById(R.id.level_text);
			progressText = (TextView)rootView.findViewById(R.id.tv_progress);
			progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
			levelIcon = (ImageView)rootView.findViewById(R.id.iv_level);
			levelDescText = (TextView)rootView.findViewById(R.id.level_desc);
		}
	}

	public static class ZoomPageTransformer implements ViewPager.PageTransformer
	{
		@Override
		public void transformPage(View view, float position)
		{
		    if (position < -1)
		    { // [-Infinity,-1)
		      // This page is way off-screen to the left.
		      view.setScaleX(.9f);
		      view.setScaleY(.9f);
		    }
		    else if (position <= 1)
		    { // [-1,1]
		      // Modify the default slide transition to shrink the page as well
		      float scaleFactor = .9f + (1 - Math.abs(position)) * 0.100000024f;
		      // At position 0.5 the factor is .9 + .5*.100000024 ≈ 0.95; at 0 it is about 1.0 and
		      // at ±1 it is .9, matching the off-screen scale.
		      view.setScaleX(scaleFactor);
			    // Side pages shift toward the centre by about two pixels: a page left of centre
			    // moves right, one to the right moves left, and the centre page gets no new
			    // translation.
			    if (position > 0) {
				    view.setTranslationX(-scaleFactor*2);
			    } else if (position < 0) {
				    view.setTranslationX(scaleFactor*2);
			    }
		      view.setScaleY(scaleFactor);
		    }
		    else
		    { // (1,+Infinity]
		      // This page is way off-screen to the right.
		      view.setScaleX(.9f);
			    view.setScaleY(.9f);
		    }
		}
	}

	public interface OnCardClickListener
	{
		void onCardClick(int position);
	}
}
