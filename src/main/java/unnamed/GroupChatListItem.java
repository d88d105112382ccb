/*
 * Keeps a group's name, table id, picture, member picture, preview and last message date for one
 * list row, all fixed by the constructor. Type 2 also comes from ReceivedTextItem and
 * MemberTextItem, and span 11 from the sent items and SingleChatListItem, so only the pair of
 * values sets this class apart.
 */
package unnamed;

/**
 * A group chat's row in the chat list: type 2 with span 11. The name is fixed, and the other
 * fields are set only by the constructor.
 */
public class GroupChatListItem implements ChatItem {
    private final String name;

    private String pic;
    private int tableId;
    private String memberPic;
    private String activeAgo;
    private String preview;
    private String lastMsgDate;
    private String lastSeen;

    @Override
    public int getItemType() {
        return 2;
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
     * The argument order differs from the field order, since tableId comes before pic.
     */
    public GroupChatListItem(String name, int tableId, String pic, String memberPic, String activeAgo, String preview, String lastMsgDate, String lastSeen) {
        // E.g. new GroupChatListItem("Team", 1, "g", "m", "a", "hi", "d", "s") gives getTableId 1,
        // getPic "g", getMemberPic "m" and getPreview "hi".
        this.name = name;
        this.tableId = tableId;
        this.pic = pic;
        this.memberPic = memberPic;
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

    public String getMemberPic() {
        return memberPic;
    }

    public String getPreview() {
        return preview;
    }

    public String getLastMsgDate() {
        return lastMsgDate;
    }

}
