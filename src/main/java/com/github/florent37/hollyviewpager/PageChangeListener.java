/*
 * Connects the header cards and the ViewPager in both directions. populate builds the cards from
 * the adapter and makes each one a click target that pages the ViewPager to it. When the ViewPager
 * reports a selected page, updateSelection fades that card in and the rest to half opacity, and
 * scrolls the header strip if the chosen card is out of view. selectedPage is the only state kept
 * between calls.
 */
package com.github.florent37.hollyviewpager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

        HollyViewPager pager;

        /**
         * -2 matches no real position, so the first updateSelection call after populate always runs.
         */
        int selectedPage = -2;

        public PageChangeListener(final HollyViewPager pager) {
                this.pager = pager;

                // Requires pager.viewPager to be set already.
                this.pager.viewPager.addOnPageChangeListener(this);
        }

        /**
         * Scroll progress and scroll state are not used; only page selection drives the headers.
         */
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageSelected(final int position) {
                updateSelection(position);
        }


        protected void populate(final PagerAdapter adapter) {
                // Builds one header card per page, replacing those of an earlier adapter.
                // pager.headers and pager.configurator must be set before this runs.
                this.pager.headerLayout.removeAllViews();
                this.pager.headers.clear();
                this.selectedPage = -2;

                final LayoutInflater inflater = LayoutInflater.from(this.pager.getContext());

                // An empty adapter adds nothing, leaving the header row blank.
                for (int i = 0; i < adapter.getCount(); ++i) {
                        final View view = inflater.inflate(ResourceLayouts.hvp_header_card, this.pager.headerLayout, false);
                        this.pager.headerLayout.addView(view);

                        final HeaderCard card = new HeaderCard(view);
                        this.pager.headers.add(card);

                        card.setTitle(adapter.getPageTitle(i));
                        card.setHeightRatio(this.pager.configurator.getHeightRatio(i));
                        // Only the first card starts at full opacity, set without animation, since
                        // selectedPage stays -2 until a page is selected.
                        card.setAlpha(i == 0);

                        // Copied into a final local so each click listener keeps its own index.
                        final int position = i;
                        view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                        selectPage(position);
                                }
                        });
                }
        }


        public void selectPage(final int page) {
                // Smooth paging makes the ViewPager report the selection, which then updates the
                // headers.
                this.pager.viewPager.setCurrentItem(page, true);
        }

        protected void updateSelection(final int position) {
                // Repeated selections of the same page are ignored.
                if (position != selectedPage) {
                        selectedPage = position;

                        final int size = this.pager.headers.size();
                        for (int i = 0; i < size; ++i) {
                                final HeaderCard card = this.pager.headers.get(i);
                                if (i == position) {
                                        card.animateAlpha(true);
                                        if(!this.pager.headers.get(i).isVisibleOnScreen()){
                                                // For an index of 2 or more, the card before the
                                                // selected one is scrolled to the left edge; for 0
                                                // or 1, the selected card itself is. A hidden index
                                                // 4 scrolls to card 3's left, and index 1 scrolls to
                                                // card 1's left.
                                                if(i - 1 > 0){
                                                        this.pager.headerScroll.smoothScrollTo(this.pager.headers.get(i - 1).view.getLeft(), 0);
                                                }else{
                                                        this.pager.headerScroll.smoothScrollTo(this.pager.headers.get(i).view.getLeft(), 0);
                                                }
                                        }
                                } else {
                                        card.animateAlpha(false);
                                }
                        }
                }
        }

}
