package unnamed;

/**
 * Type 4 is shared with AudioMessageItem. Span is 12.
 */
public class FileItem implements ChatItem {
    private final String text;

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public FileItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
