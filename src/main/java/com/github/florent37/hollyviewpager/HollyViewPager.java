/*
 * Lays out a horizontally scrolling header strip above a ViewPager and keeps the two in step. The
 * constructor reads the header height; onFinishInflate inflates the inner layout, applies that
 * height to the header row and creates the PageChangeListener; setAdapter then fills the pages and
 * one header card per page. While attached, the view registers itself by context so placeholders
 * can read its header height. setConfigurator must be called before setAdapter, because building
 * the headers asks the configurator for each card's height ratio.
 */
package com.github.florent37.hollyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Caldara.R;

import java.util.ArrayList;
import java.util.List;

public class HollyViewPager extends FrameLayout {

        protected ViewPager viewPager;
        protected HorizontalScrollView headerScroll;
        protected ViewGroup headerLayout;

        protected HeaderSize headerSize;
        protected List<HeaderCard> headers;

        protected PageChangeListener pageListener;
        protected HeaderConfigurator configurator;

        protected HollyViewPager() {
                super(null);
        }

        public HollyViewPager(final Context context, final AttributeSet attrs) {
                super(context, attrs);
                this.headers = new ArrayList<>();
                this.headerSize = new HeaderSize();
                // The same dimension gives each header card its own layout height.
                this.headerSize.height = getResources().getDimensionPixelSize(R.dimen.hvp_header_height);
        }

        public HeaderConfigurator getConfigurator() {
                return configurator;
        }

        public ViewPager getViewPager() {
                return this.viewPager;
        }

        @Override
        protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Registered only while attached, so a placeholder that looks before attach or
                // after detach finds no pager.
                HollyRegistry.register(getContext(), this);
        }

        @Override
        protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                HollyRegistry.unregister(getContext());
        }

        @Override
        protected void onFinishInflate() {
                super.onFinishInflate();

                addView(LayoutInflater.from(getContext())
                        .inflate(ResourceLayouts.holly_view_pager, this, false));

                // These lookups must come before the listener is created, because its constructor
                // attaches itself to viewPager.
                this.viewPager = this.findViewById(ResourceIds.bfp_viewPager);
                this.headerScroll = this.findViewById(ResourceIds.bfp_headerScroll);
                this.headerLayout = this.findViewById(ResourceIds.bfp_headerLayout);

                final ViewGroup.LayoutParams params = this.headerLayout.getLayoutParams();
                params.height = this.headerSize.height;
                this.headerLayout.setLayoutParams(params);

                this.pageListener = new PageChangeListener(this);
        }

        public void setAdapter(final PagerAdapter adapter) {
                viewPager.setAdapter(adapter);
                // Headers are rebuilt after the adapter is set, reading the page count and titles
                // from it.
                pageListener.populate(adapter);

                // All pages are kept alive offscreen; with 5 pages the limit is 5.
                viewPager.setOffscreenPageLimit(adapter.getCount());
        }

        public void setConfigurator(final HeaderConfigurator configurator) {
                this.configurator = configurator;
        }

}
