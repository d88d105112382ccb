/*
 * A list item of type 9, with span 11 and offset 0, that carries three strings. All three are set
 * once in the constructor and only read afterwards.
 */
package unnamed;

public class TripleTextItem implements ChatItem{
    private String first;

    @Override
    public int getItemType() {
        // The item is marked by type 9, where TextItem reports 8 and UserItem 1.
        return 9;
    }

    @Override
    public int getItemSpan() {
        return 11;
    }

    @Override
    public int getItemOffset() {
        return 0;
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

    private String second;
    private String third;
    public TripleTextItem(String first,String second,String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
