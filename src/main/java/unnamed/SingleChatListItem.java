/*
 * Keeps a single chat's name, table id, picture, preview and last message date for one list row,
 * all fixed by the constructor since no setters exist. Its type, span and offset equal
 * SentTextItem's, so a list mixing the two cannot tell them apart by these three values alone.
 */
package unnamed;

/**
 * A single chat's row in the chat list. Type 1 is shared with UserItem, GroupSentTextItem and
 * SentTextItem. The name is fixed at construction.
 */
public class SingleChatListItem implements ChatItem {
    private final String name;

    private String pic;
    private int tableId;
    private String activeAgo;
    private String lastMsgDate;
    private String lastSeen;
    private String preview;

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
     * The argument order is name, tableId, pic, activeAgo, preview, lastMsgDate, lastSeen, so
     * preview comes before lastMsgDate and lastSeen.
     */
    public SingleChatListItem(String name, int tableId, String pic, String activeAgo, String preview, String lastMsgDate, String lastSeen) {
        // E.g. new SingleChatListItem("Ann", 4, "p", "a", "hi", "d", "s") gives getTableId 4,
        // getPic "p", getPreview "hi" and getLastMsgDate "d".
        this.name = name;
        this.tableId = tableId;
        this.pic = pic;
        this.activeAgo = activeAgo;
        this.preview = preview;
        this.lastMsgDate = lastMsgDate;
        this.lastSeen = lastSeen;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getTableId() {
        return tableId;
    }

    public String getPreview() {
        return preview;
    }

    public String getLastMsgDate() {
        return lastMsgDate;
    }
}
