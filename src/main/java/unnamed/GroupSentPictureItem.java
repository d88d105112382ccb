/*
 * An immutable one-text row; its type 3 and span 11 equal SentPictureItem's, and only the offset
 * of -1 instead of 0 tells the two apart.
 */
package unnamed;

/**
 * Type 3 with span 11 and offset -1.
 */
public class GroupSentPictureItem implements ChatItem {
    private final String text;

    public GroupSentPictureItem(String text) {
        this.text = text;
    }
    @Override
    public int getItemType() {
        return 3;
    }
    @Override
    public int getItemSpan() {
        return 11;
    }
    @Override
    public int getItemOffset() {
        return -1;
    }
    public String getText() {
        return text;
    }
}
