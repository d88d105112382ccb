/*
 * Holds one text, set by the constructor and returned by getText; its type and span also equal
 * GroupSentPictureItem's, which differs only in offset -1.
 */
package unnamed;

public class SentPictureItem implements ChatItem {
    private String text;
    public SentPictureItem(String text) {
        this.text=text;
    }

    public String getText() {
        return text;
    }

    /**
     * View type 3 differs from SentEmojiItem's 18, though both classes hold one text.
     */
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
        return 0;
    }
}
