package unnamed;

public class SlotTypeC implements ChatItem {
    private String prizePrice;
    public SlotTypeC(String prizePrice) {
        this.prizePrice=prizePrice;
    }

    public String getValue() {
        return prizePrice;
    }

    /**
     * View type 3 differs from SlotTypeD's 18, though both classes hold the same prize price.
     */
    @Override
    public int getItemType() {
        return 3;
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
