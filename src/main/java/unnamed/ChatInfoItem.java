/*
 * An immutable row holding a title and subtitle, with view type 8, span 13 and offset 0.
 */
package unnamed;

/**
 * Type 8 like TextItem, but with span 13. The title and subtitle are fixed at construction.
 */
public class ChatInfoItem implements ChatItem {
    private final String title;
    private final String subtitle;

    @Override
    public int getItemType() {
        return 8;
    }

    /**
     * Among these items, DateLineItem is the only other one with span 13; it differs in type 5 and
     * offset -2.
     */
    @Override
    public int getItemSpan() {
        return 13;
    }
    @Override
    public int getItemOffset() {
        return 0;
    }

    public ChatInfoItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
