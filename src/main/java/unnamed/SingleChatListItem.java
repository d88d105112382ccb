package unnamed;

/**
 * A single chat's row in the chat list. Type 1 is shared with UserItem, GroupSentTextItem and
 * SentTextItem. The name is fixed at construction.
 */
public class SingleChatListItem implements ChatItem {
    private final String id;

    private String label;
    private int count;
    private String date;
    private String extra;
    private String info;
    private String url;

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
        return 0;
    }

    /**
     * The argument order is id, count, label, date, url, extra, info, so url comes before extra
     * and info.
     */
    public SingleChatListItem(String id, int count, String label, String date, String url, String extra, String info) {
        this.id = id;
        this.count = count;
        this.label = label;
        this.date = date;
        this.url = url;
        this.extra = extra;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }
}
