/*
 * Wraps one header card view inflated by PageChangeListener. It fills the title, sizes the inner
 * card against the card view's own layout height, and fades the whole view between full and half
 * opacity to mark the selected page, with at most one fade running at a time.
 */
package com.github.florent37.hollyviewpager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class HeaderCard {

        public View view;

        public TextView title;
        public View card;

        /**
         * The running fade, or null; it is cleared when the fade ends.
         */
        ObjectAnimator animator = null;

        public HeaderCard(final View view) {
                this.view = view;

                this.title = view.findViewById(ResourceIds.title);
                this.card = view.findViewById(ResourceIds.card);
        }

        /**
         * The card height is the view's layout height times the ratio, truncated: 200 px with 0.75
         * gives 150, and with 0.333 gives 66.
         */
        public void setHeightRatio(final float height) {
                final ViewGroup.LayoutParams params = card.getLayoutParams();
                params.height = (int)(view.getLayoutParams().height * height);
                card.setLayoutParams(params);
        }

        public void setTitle(final CharSequence sequence) {
                title.setText(sequence);
        }

        public void animateAlpha(final boolean select) {
                // A running fade is stopped first, so two animators never drive the same alpha.
                if (this.animator != null) {
                        this.animator.cancel();
                        this.animator = null;
                }

                // Animates from the current alpha to 1.0 when selected or 0.5 otherwise, over 300
                // ms.
                this.animator = select ? ObjectAnimator.ofFloat(view,"alpha", 1.0f) : ObjectAnimator.ofFloat(view,"alpha", 0.5f);
                this.animator.setDuration(300L);
                this.animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                                super.onAnimationEnd(animation);
                                HeaderCard.this.animator = null;
                        }
                });
                this.animator.start();
        }

        public boolean isVisibleOnScreen() {
                final Rect rect = new Rect();
                // True when any part of the view is on screen, so a partly hidden card counts as
                // visible.
                return this.view.getGlobalVisibleRect(rect);
        }

        public void setAlpha(final boolean select) {
                // Applies the same two alpha values at once, without animation, for the initial
                // state.
                ViewHelper.setAlpha(view, select ? 1.0f : 0.5f);
        }

}
