/*
 * Wraps a fixed array of names with exact-match lookups and a check that a name is the only entry
 * an EventEmitter accepts.
 */
package com.google.webview.util;

import com.google.analytics.binding.EventEmitter;

import java.util.ArrayList;
import java.util.List;

public class NameList {
    private String[] entries;

    public NameList(String[] list) {
        this.entries = list;
    }

    /**
     * Keeps the array order, duplicates included.
     */
    private List<String> filterBy(EventEmitter info) {
        List<String> items = new ArrayList<>();
        String[] array = this.entries;

        for(String item: array) {
            if (info.accepts(item)) {
                items.add(item);
            }
        }

        return items;
    }

    public boolean contains(String target) {
        String[] array = this.entries;

        for(String item: array) {
            if (item.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns expected when target is listed and false otherwise, so expected false always yields
     * false.
     */
    public boolean matchesFlag(String target, boolean expected) {
        String[] array = this.entries;

        for(String item: array) {
            if (item.equals(target)) {
                return expected;
            }
        }

        return false;
    }

    /**
     * True only when expected is false and every accepted entry, of which there must be at least
     * one, equals target. For entries {"a","a"} and target "a", expected false gives true, while
     * expected true returns false at the first accepted entry.
     */
    public boolean checkExclusive(String target, boolean expected, EventEmitter info) {
        List<String> items = this.filterBy(info);
        for (int it = 0; it < items.size(); ++it) {
            String item = items.get(it);
            if (target.equals(item)) {
                if (!expected) {
                    continue;
                }
            }
            return false;
        }

        if (items.isEmpty()) {
            return false;
        } else {
            return !this.matchesFlag(target, expected);
        }
    }
}
