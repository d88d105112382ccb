package unnamed;

public class SlotTypeC implements ChatItem {
    private String prizePrice;
    public SlotTypeC(String prizePrice) {
        this.prizePrice=prizePrice;
    }

    public String getPrizePrice() {
        return prizePrice;
    }

    /**
     * View type 3 differs from SlotTypeD's 18, though both classes hold the same prize price.
     */
    @Override
    public int getViewType() {
        return 3;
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
