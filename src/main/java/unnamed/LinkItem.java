package unnamed;

/**
 * Type 2 is shared with ChatMessageItem and ImageMessageItem. Span is 12.
 */
public class LinkItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public LinkItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
