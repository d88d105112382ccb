/*
 * An immutable one-text row with offset 0; MemberStickerItem gives the same type, span and offset
 * when its code is 0.
 */
package unnamed;

/**
 * Type 7 is shared with MemberStickerItem. Span is 12.
 */
public class ReceivedStickerItem implements ChatItem {
    private final String text;
    @Override
    public int getItemType() {
        return 7;
    }
    @Override
    public int getItemSpan() {
        return 12;
    }
    @Override
    public int getItemOffset() {
        return 0;
    }
    public ReceivedStickerItem(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
}
