/*
 * Robolectric tests of HollyViewPager inside the example layout. Setup shows an activity with
 * hvp_example and records the pager and the header height. Tests then attach a six-page adapter
 * through useExampleAdapter and check the strip of header cards. The configurator gives page 0 a
 * full-height card and the other pages half; the selected page's card is fully opaque and the rest
 * at half alpha. Selecting a page, in the pager or by tapping a card, animates alpha, so tests
 * advance the looper clock with finishAnimations before checking.
 */
package com.github.florent37.hollyviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.Caldara.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HollyViewPagerTest {
	private static final String[] TITLES = {"Genesis", "Exodus", "Leviticus", "Numbers", "Deuteronomy", "Joshua"};

	private HollyViewPager pager;
	private int headerHeight;

	/** The example's host layout, shown by an activity, as a screen uses the widget. */
	@Before
	public void showExample()
	{
		// Only create runs first, so the content view is set before start, resume and visible
		// attach and lay out the window.
		final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		controller.get().setContentView(R.layout.hvp_example);
		controller.start().resume().visible();
		pager = controller.get().findViewById(R.id.hollyViewPager);
		// Read from the resource rather than hard-coded, so the checks follow hvp_header_height at
		// any screen density.
		headerHeight = controller.get().getResources().getDimensionPixelSize(R.dimen.hvp_header_height);
	}

	private void useExampleAdapter()
	{
		// The factor is 1 for page 0 and 0.5 otherwise, which setAdapterBuildsOneCardPerPage
		// checks as card heights of headerHeight and headerHeight / 2.
		pager.setConfigurator(position -> position == 0 ? 1f : 0.5f);
		pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(final int position)
			{
				return TITLES[position];
			}

			@Override
			public Object instantiateItem(final ViewGroup container, final int position)
			{
				// attachToRoot is false and the page is added by hand, as a PagerAdapter must put
				// its own view into the container.
				final View page = LayoutInflater.from(container.getContext()).inflate(R.layout.hvp_example_page, container, false);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(final ViewGroup container, final int position, final Object page)
			{
				container.removeView((View) page);
			}

			@Override
			public boolean isViewFromObject(final View view, final Object page)
			{
				return view == page;
			}
		});
		// Drains the layout and adapter work posted to the main looper, so the cards exist before
		// the test looks at them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the cards' alpha animations run to their end. */
	private void finishAnimations()
	{
		// Advances the paused main looper's clock by 500 ms, which these tests take to be past the
		// end of the cards' alpha animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void inflationAddsInnerLayoutAndSizesStrip()
	{
		// The inner ViewPager must carry the id ResourceIds.bfp_viewPager, and headerLayout must
		// be the first child of headerScroll.
		assertSame(pager.viewPager, pager.findViewById(ResourceIds.bfp_viewPager));
		assertSame(pager.headerLayout, pager.headerScroll.getChildAt(0));
		assertEquals(headerHeight, pager.headerLayout.getLayoutParams().height);
	}

	@Test
	public void setAdapterBuildsOneCardPerPage()
	{
		useExampleAdapter();

		assertEquals(TITLES.length, pager.headerLayout.getChildCount());
		for (int i = 0; i < TITLES.length; i++)
		{
			final HeaderCard card = pager.headers.get(i);
			assertEquals(TITLES[i], card.title.getText().toString());
			// Integer division rounds down, so for an odd headerHeight such as 101 the expected
			// half is 50.
			assertEquals(i == 0 ? headerHeight : headerHeight / 2, card.card.getLayoutParams().height);
			// A delta of 0 demands exact alpha values, so an animation still running fails the
			// check.
			assertEquals(i == 0 ? 1f : 0.5f, card.view.getAlpha(), 0f);
		}
	}

	@Test
	public void selectingPageHighlightsItsCardAndScrollsStrip()
	{
		useExampleAdapter();

		// Selecting the last page must scroll the strip so that its card comes into view.
		pager.getViewPager().setCurrentItem(5);
		finishAnimations();
		for (int i = 0; i < TITLES.length; i++)
			assertEquals(i == 5 ? 1f : 0.5f, pager.headers.get(i).view.getAlpha(), 0f);
		assertTrue(pager.headerScroll.getScrollX() > 0);

		// Tapping a card must select its page in the ViewPager.
		pager.headers.get(2).view.performClick();
		finishAnimations();
		assertEquals(2, pager.getViewPager().getCurrentItem());
		assertEquals(1f, pager.headers.get(2).view.getAlpha(), 0f);
	}

	@Test
	public void settingAdapterAgainReplacesCards()
	{
		useExampleAdapter();
		pager.getViewPager().setCurrentItem(1);
		finishAnimations();

		useExampleAdapter();
		pager.getViewPager().setCurrentItem(1);
		finishAnimations();
		// The second setAdapter must discard the first cards: the count stays six, and the child
		// at index 1 is the same view as headers.get(1).
		assertEquals(TITLES.length, pager.headers.size());
		assertSame(pager.headerLayout.getChildAt(1), pager.headers.get(1).view);
		assertEquals(1f, pager.headers.get(1).view.getAlpha(), 0f);
	}

	@Test
	public void reselectingSelectedPageChangesNothing()
	{
		useExampleAdapter();
		pager.getViewPager().setCurrentItem(1);
		finishAnimations();

		// Calls the listener directly with the page already selected; no card may start an
		// animator, so every animator field stays null.
		pager.pageListener.onPageSelected(1);
		for (final HeaderCard card : pager.headers)
			assertNull(card.animator);
	}

	@Test
	public void placeholderTakesHeaderHeight()
	{
		useExampleAdapter();

		// Child 0 is the first instantiated page, whose placeholder view the widget must size to
		// the header height.
		final View placeholder = pager.getViewPager().getChildAt(0).findViewById(R.id.placeholder);
		assertEquals(headerHeight, placeholder.getLayoutParams().height);
	}
}
