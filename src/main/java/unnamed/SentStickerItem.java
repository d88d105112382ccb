/*
 * An immutable one-text row; span 11 is shared with every sent item here, so type 6 is what sets
 * it apart from sent items of other kinds.
 */
package unnamed;

/**
 * Type 6 with offset 0. GroupSentStickerItem differs from it only in offset -1.
 */
public class SentStickerItem implements ChatItem {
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
        return 0;
    }

    public SentStickerItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
