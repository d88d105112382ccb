/*
 * An immutable one-text row with offset 0, the same offset MemberPictureItem gives for code 0; it
 * keeps no sender name or picture.
 */
package unnamed;

/**
 * Type 4 is shared with MemberPictureItem. Span is 12.
 */
public class ReceivedPictureItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public ReceivedPictureItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
