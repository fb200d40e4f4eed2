/*
 * Holds the header height in pixels, shared by the pager and its placeholders.
 */
package com.github.florent37.hollyviewpager;

public class HeaderSize {

        protected int height;

}
