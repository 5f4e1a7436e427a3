/*
 * Lists the selector states in a fixed table and hands each entry to a callback in table order.
 * The base entry comes first, so a caller can register the base style before any state.
 */
package com.google.style.css.state;

/**
 * The style states a selector may carry, as "rule:suffix", with the state id each is kept under.
 * The base style (no suffix) is kept under 0.
 */
public class StyleLoader {
    /**
     * Each suffix maps to an Android state attribute id, which ViewStates uses as its slot; 0 is
     * kept for the base style.
     */
    private static final Entry[] ENTRIES = {
        new Entry("", 0),
        new Entry("active", android.R.attr.state_pressed),
        new Entry("focus", android.R.attr.state_focused),
        new Entry("checked", android.R.attr.state_checked),
        new Entry("disabled", android.R.attr.state_enabled),
        new Entry("first-child", android.R.attr.state_first),
    };

    public interface Callback {
        void onEntry(Entry state);
    }

    public static class Entry {
        public final String suffix;
        public final int index;

        Entry(String suffix, int index) {
            this.suffix = suffix;
            this.index = index;
        }
    }

    /**
     * Calls back once for every state, the base first.
     */
    public static void load(Callback callback) {
        for (Entry entry : ENTRIES) {
            callback.onEntry(entry);
        }
    }
}
