// Stand-in for the YM offer-wall SDK's list of offers. Not a java.util.List: Kotlin callers use both
// size() and size, which a Collection would not allow (size() on a Collection is read as the property).
package fdg.ewa.wda.os.df;

import java.util.ArrayList;

public class AppSummaryObjectList {
    private final ArrayList<AppSummaryObject> items = new ArrayList<>();

    void add(AppSummaryObject item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public int getSize() {
        return items.size();
    }

    public AppSummaryObject get(int index) {
        return items.get(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
