/*
 * Shows sticker categories as tabs over a ViewPager, with one fragment page for each category
 * title. The five titles from string resources set both the page count and the tab labels. A
 * listener passed in through the launching intent receives every onSnapFilter call this activity
 * gets, so a sticker chosen in a page reaches the caller. The last selected page index is kept in
 * a static field, which every instance shares.
 */
package com.sydano.stylshcstume.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.fragments.PMSC_Sticker_Selection_Fragment;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import java.util.ArrayList;
import java.util.Arrays;

public class PMSC_Sticker_Selection_Activity extends AppCompatActivity implements PMSC_GetSnapListener
{

	private Toolbar toolbar;
	static int position_static;
	private int tabCount;
	ViewPager view_pager;
	ImageView iv_close, iv_next;
	ArrayList<String> sticker_title;
	TabLayout tab_layout;
	private Typeface ttf;
	PMSC_GetSnapListener snapListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_selection);

		view_pager = (ViewPager)findViewById(R.id.view_pager);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		tab_layout = (TabLayout)findViewById(R.id.tabs);
		// The launcher must put a Serializable listener under the key "interface", since
		// onSnapFilter forwards straight to it.
		snapListener = (PMSC_GetSnapListener)getIntent().getSerializableExtra("interface");

		// The order of this list is the tab order, and its size of five is the page count.
		sticker_title = new ArrayList<String>(Arrays.asList(getResources().getString(R.string.sticker_category_one),getResources().getString(R.string.sticker_category_two),getResources().getString(R.string.sticker_category_three),getResources().getString(R.string.sticker_category_four),getResources().getString(R.string.sticker_category_five)));

		toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.close_btn_editor_screen));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The tabs are linked to the pager before the adapter exists, and they are filled in once
		// setupViewPager sets the adapter.
		tab_layout.setupWithViewPager(view_pager);

		setupViewPager(view_pager);

		ttf = Typeface.createFromAsset(getAssets(),"poppins_regular.ttf");
		// This read must come after setupViewPager, because getAdapter() is null until then, and
		// here it gives 5.
		tabCount = view_pager.getAdapter().getCount();

		tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// This reaches into the tab strip, child 0 of the TabLayout, where each tab is a
				// LinearLayout whose child 1 is its TextView. A change in that internal structure
				// would break these casts.
				ViewGroup vg = (ViewGroup) tab_layout.getChildAt(0);
				LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
				TextView tabTextView = (TextView) vgTab.getChildAt(1);
				// The unselected tab text is set to 12 sp in the font loaded from assets.
				tabTextView.setTextSize(12);
				tabTextView.setTypeface(ttf);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position)
			{
				// The field is static, so the last selected page is shared across every instance
				// of this activity.
				position_static = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private int getItem(int i)
	{
		return view_pager.getCurrentItem() + i;
	}

	@Override
	public void onBackPressed()
	{
	}

	@Override
	public void onSnapFilter(String stkr_name, String str_color_type, String str_path)
	{
		snapListener.onSnapFilter(stkr_name, str_color_type, str_path);
	}

	public void setupViewPager(ViewPager viewPager)
	{
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
	}

	public class ViewPagerAdapter extends FragmentPagerAdapter
	{
		public ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// FragmentPagerAdapter keeps each created fragment in the FragmentManager, so a new
			// instance is only built when the page has no fragment yet.
			return PMSC_Sticker_Selection_Fragment.newInstance(position);
		}

		@Override
		public int getCount()
		{
			return sticker_title.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return sticker_title.get(position);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
}
