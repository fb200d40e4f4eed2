/*
 * A blank view that takes the header height of the pager registered under its context, so content
 * below it leaves room for the header strip. The height is applied once, on the first pre-draw
 * after inflation.
 */
package com.github.florent37.hollyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class HollyViewPagerPlaceholder extends View {

        public HollyViewPagerPlaceholder(final Context context, final AttributeSet attrs) {
                super(context, attrs);

        }

        private void adjustHeight() {
                final HollyViewPager holly = HollyRegistry.get(getContext());

                if (holly != null) {
                        final ViewGroup.LayoutParams params = getLayoutParams();
                        // With no pager registered, the height stays as the layout declared it.
                        params.height = holly.headerSize.height;

                        super.setLayoutParams(params);
                }
        }

        @Override
        protected void onFinishInflate() {
                super.onFinishInflate();
                // The listener is not added in the layout editor.
                if(!isInEditMode()){
                        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                        adjustHeight();
                                        // Removed after the first pass, so a pager attached later
                                        // is not picked up. Returning false cancels this frame's
                                        // drawing, so the next frame uses the new height.
                                        getViewTreeObserver().removeOnPreDrawListener(this);
                                        return false;
                                }
                        });
                }
        }

}
