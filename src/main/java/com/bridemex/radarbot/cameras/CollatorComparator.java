/*
 * Adapts a java.text.Collator to Comparator<String> so Collections.sort can order state names by
 * the collator's locale rules.
 */
package com.bridemex.radarbot.cameras;

import java.text.Collator;
import java.util.Comparator;

final class CollatorComparator implements Comparator<String> {
    final Collator collator;

    CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return collator.compare(lhs, rhs);
    }
}
