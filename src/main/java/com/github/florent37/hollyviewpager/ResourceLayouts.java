/*
 * Gives hollyviewpager code layout ids as plain constants outside R; they stay correct only while
 * res/values/public.xml assigns these same values.
 */
package com.github.florent37.hollyviewpager;

/**
 * Hard-coded layout ids, in the manner of ResourceIds. res/values/public.xml fixes the same values
 * for these names.
 */
public final class ResourceLayouts {
        public static final int holly_view_pager = 2130903040;
        public static final int hvp_header_card = 2130903043;
}
