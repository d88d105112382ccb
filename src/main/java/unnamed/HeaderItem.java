package unnamed;

/**
 * Type 1 with offset -1. TitleItem has the same type and span but offset 0.
 */
public class HeaderItem implements ChatItem {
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

    public HeaderItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
