/*
 * Carries no data; it differs from SentRemovedItem, which has type 16 and span 11, in both type
 * and span.
 */
package unnamed;

/**
 * Type 17 with span 12 and no content.
 */
public class ReceivedRemovedItem implements ChatItem {
    @Override
    public int getItemType() {
        return 17;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }
}
