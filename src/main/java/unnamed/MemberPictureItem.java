/*
 * An immutable row keeping a member's uid with three texts, the uid also serving as the offset;
 * with code 0 its type, span and offset all equal ReceivedPictureItem's.
 */
package unnamed;

/**
 * Type 4 with span 12. The offset is the code passed in, not a constant.
 */
public class MemberPictureItem implements ChatItem {
    private final String first;
    private final String second;
    private final String third;
    private final int code;

    /**
     * Arguments go code, then text, name, picture; e.g. new MemberPictureItem(3, "t", "Ann", "p")
     * answers getUid 3, getItemOffset 3, getUserName "Ann" and getUserPic "p".
     */
    public MemberPictureItem(int code, String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.code = code;
    }

    @Override
    public int getItemSpan() {
        return 12;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    public String getText() {
        return first;
    }

    public String getUserName() {
        return second;
    }

    public String getUserPic() {
        return third;
    }

    public int getUid() {
        return code;
    }
    /**
     * This returns code, the member's uid, so the offset and getUid always agree.
     */
    @Override
    public int getItemOffset() {
        return code;
    }
}
