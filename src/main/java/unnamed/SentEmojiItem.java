/*
 * Holds one text for a row with fixed type, span and offset; the field is not final, but nothing
 * writes it after the constructor.
 */
package unnamed;

public class SentEmojiItem implements ChatItem
{
    private String text;

    public SentEmojiItem(String text) {
        this.text=text;
    }

    public String getText() {
        return text;
    }

    /**
     * Same field and span size as SentPictureItem; only this view type, 18 instead of 3, differs.
     */
    @Override
    public int getItemType() {
        return 18;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }
}
