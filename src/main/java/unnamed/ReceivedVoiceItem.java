/*
 * A one-text row with offset 0; SentVoiceItem holds the same one text with type 14 and span 11,
 * and no other item here returns type 15.
 */
package unnamed;

/**
 * Type 15 with span 12. The text is set only by the constructor.
 */
public class ReceivedVoiceItem implements ChatItem {
    private String text;

    @Override
    public int getItemType() {
        return 15;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public ReceivedVoiceItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
