/*
 * An immutable one-text row; its type, span and offset are all equal to SingleChatListItem's, so
 * those three values alone cannot tell the two apart.
 */
package unnamed;

/**
 * Type 1 with offset 0. GroupSentTextItem differs from it only in offset -1.
 */
public class SentTextItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public SentTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
