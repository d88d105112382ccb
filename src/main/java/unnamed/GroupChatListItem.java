package unnamed;

/**
 * Type 2 with span 11. The sender is fixed, and the other fields are set only by the constructor.
 */
public class GroupChatListItem implements ChatItem {
    private final String sender;

    private String message;
    private int count;
    private String time;
    private String extra;
    private String imageUrl;
    private String thumbUrl;
    private String fileName;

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
     * The argument order differs from the field order, since count comes before message.
     */
    public GroupChatListItem(String sender, int count, String message, String time, String extra, String imageUrl, String thumbUrl, String fileName) {
        this.sender = sender;
        this.count = count;
        this.message = message;
        this.time = time;
        this.extra = extra;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.fileName = fileName;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

}
