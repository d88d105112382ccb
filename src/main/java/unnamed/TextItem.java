package unnamed;

/**
 * Type 8 is the same type ChatInfoItem reports, so type alone does not tell them apart.
 */
public class TextItem implements ChatItem {
    private String text;

    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
