/*
 * Maps each context to the pager attached in it, so a placeholder built with the same context can
 * read that pager's header height.
 */
package com.github.florent37.hollyviewpager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HollyRegistry {

        public static Map<Context, HollyViewPager> instances = new HashMap<Context, HollyViewPager>();

        public static HollyViewPager get(final Context context) {
                return instances.get(context);
        }

        public static void register(final Context context, final HollyViewPager pager) {
                // A second pager with the same context replaces the first, and unregister removes
                // whichever pager is stored.
                instances.put(context, pager);
        }

        public static void unregister(final Context context) {
                instances.remove(context);
        }

}
