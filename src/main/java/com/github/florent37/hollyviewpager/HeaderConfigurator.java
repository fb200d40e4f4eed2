package com.github.florent37.hollyviewpager;

public interface HeaderConfigurator {

        /**
         * The card's height for the given page, as a ratio of the header's.
         */
        public float getHeightRatio(final int position);

}
