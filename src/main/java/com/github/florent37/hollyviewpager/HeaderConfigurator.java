package com.github.florent37.hollyviewpager;

public interface HeaderConfigurator {

        /**
         * Despite the name, the result is used as the card's height ratio for the given page.
         */
        public float getWidthRatio(final int position);

}
