package unnamed;

/**
 * Type 4 with span 12. The offset is the code passed in, not a constant.
 */
public class MemberPictureItem implements ChatItem {
    private final String first;
    private final String second;
    private final String third;
    private final int code;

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

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public int getCode() {
        return code;
    }
    /**
     * This returns code, so the offset and getCode always agree.
     */
    @Override
    public int getItemOffset() {
        return code;
    }
}
