package unnamed;

public class SlotTypeE implements ChatItem {

    /**
     * Final, unlike the prize price fields in SlotTypeC and SlotTypeD, so it is set only in the
     * constructor.
     */
    private final String mTxt;

    public SlotTypeE(String txt) {
        this.mTxt = txt;
    }

    @Override
    public int getItemType() {
        return 14;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }


    public String getValue() {
        return mTxt;
    }
}
