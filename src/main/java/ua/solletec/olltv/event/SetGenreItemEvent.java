package ua.solletec.olltv.event;

/**
 * Tells the host activity which genre item was selected before.
 */
public class SetGenreItemEvent {

    private final int prevItemSelected;

    public SetGenreItemEvent(int prevItemSelected) {
        this.prevItemSelected = prevItemSelected;
    }

    public int getPrevItemSelected() {
        return prevItemSelected;
    }
}
