/*
 * The three ints every row class in this package reports.
 */
package unnamed;

/**
 * One row of a list. The adapters read the view type, the span that tells neighbours apart and
 * the offset that groups bubbles.
 */
public interface ChatItem {
    int getItemType();

    int getItemSpan();

    int getItemOffset();
}
