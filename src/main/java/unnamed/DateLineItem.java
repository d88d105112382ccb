/*
 * An immutable row holding one text, with a fixed type, span and offset.
 */
package unnamed;

/**
 * Type 5 with span 13 and offset -2, the only item with that offset.
 */
public class DateLineItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getItemSpan() {
        return 13;
    }

    @Override
    public int getItemOffset() {
        return -2;
    }

    /**
     * The text is stored as given and returned unchanged by getText.
     */
    public DateLineItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
