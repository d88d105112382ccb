/*
 * An immutable one-text row with type 14, span 11 and offset 0; ReceivedVoiceItem holds the same
 * kind of text with type 15 and span 12.
 */
package unnamed;

public class SentVoiceItem implements ChatItem {

    /**
     * Final, unlike the text fields in SentPictureItem and SentEmojiItem, so it is set only in the
     * constructor.
     */
    private final String text;

    public SentVoiceItem(String text) {
        this.text = text;
    }

    @Override
    public int getItemType() {
        return 14;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }


    public String getText() {
        return text;
    }
}
