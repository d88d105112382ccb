/*
 * Holds one text returned unchanged by getText; the field is not final, but nothing in the class
 * writes it after the constructor.
 */
package unnamed;

/**
 * Type 1 with offset -1. SentTextItem has the same type and span but offset 0.
 */
public class GroupSentTextItem implements ChatItem {
    private String text;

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
        return -1;
    }

    public GroupSentTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
