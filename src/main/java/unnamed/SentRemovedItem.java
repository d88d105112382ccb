/*
 * Carries no data; span 11 matches the other sent items, and the offset is 0.
 */
package unnamed;

/**
 * Type 16 with span 11 and no content.
 */
public class SentRemovedItem implements ChatItem {
    @Override
    public int getItemType() {
        return 16;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }
}
