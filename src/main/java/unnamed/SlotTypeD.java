package unnamed;

public class SlotTypeD implements ChatItem
{
    private String prizePrice;

    public SlotTypeD(String prizePrice) {
        this.prizePrice=prizePrice;
    }

    public String getPrizePrice() {
        return prizePrice;
    }

    /**
     * Same field and span size as SlotTypeC; only this view type, 18 instead of 3, differs.
     */
    @Override
    public int getViewType() {
        return 18;
    }

    @Override
    public int getSpanSize() {
        return 11;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
