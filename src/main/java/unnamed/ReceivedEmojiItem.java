/*
 * An immutable one-text row with offset 0; no other item here returns type 19, so the type alone
 * picks it out.
 */
package unnamed;

/**
 * Type 19 with span 12 and one text field.
 */
public class ReceivedEmojiItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 19;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public ReceivedEmojiItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
