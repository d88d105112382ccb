/*
 * An immutable one-text row with offset 0; it differs from GroupChatListItem only in span, and
 * from MemberTextItem only in offset unless that code is 0.
 */
package unnamed;

/**
 * Type 2 is shared with GroupChatListItem and MemberTextItem. Span is 12.
 */
public class ReceivedTextItem implements ChatItem {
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

    public ReceivedTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
