/*
 * Holds one text, fixed at construction and returned unchanged by getText; span 11 is the same as
 * that of every sent item here.
 */
package unnamed;

/**
 * Type 6 with offset -1. SentStickerItem has the same type and span but offset 0.
 */
public class GroupSentStickerItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return -1;
    }

    public GroupSentStickerItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
