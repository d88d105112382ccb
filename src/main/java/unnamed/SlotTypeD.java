package unnamed;

public class SlotTypeD implements ChatItem
{
    private String prizePrice;

    public SlotTypeD(String prizePrice) {
        this.prizePrice=prizePrice;
    }

    public String getValue() {
        return prizePrice;
    }

    /**
     * Same field and span size as SlotTypeC; only this view type, 18 instead of 3, differs.
     */
    @Override
    public int getItemType() {
        return 18;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
    }
}
