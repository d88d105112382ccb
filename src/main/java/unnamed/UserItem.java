package unnamed;

/**
 * Type 1 is shared with SingleChatListItem, GroupSentTextItem and SentTextItem. The name and
 * picture URL are fixed at construction.
 */
public class UserItem implements ChatItem {
    private final String name;
    private final String picUrl;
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
    public UserItem(String name, String picUrl) {
        this.name = name;
        this.picUrl = picUrl;
    }
    public String getName() {
        return name;
    }
    public String getPicUrl() {
        return picUrl;
    }
}
