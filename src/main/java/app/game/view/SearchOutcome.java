package app.game.view;

import java.util.ArrayList;

/**
 * The result of a dictionary search: the page of results to show, all results in order, the
 * counters a later search resumes from, and the number of results on the page.
 */
public class SearchOutcome {
    /**
     * Raw lists; the element types are not fixed here, so callers cast.
     */
    private ArrayList page;
    private ArrayList results;
    private ArrayList counters;
    private int count;

    public SearchOutcome(ArrayList page, ArrayList results, ArrayList counters, int count) {
        // The lists are stored as given, so later changes to them show through the getters.
        this.page = page;
        this.results = results;
        this.counters = counters;
        this.count = count;
    }

    public ArrayList getPage() {
        return page;
    }

    public ArrayList getResults() {
        return results;
    }

    public ArrayList getCounters() {
        return counters;
    }

    public int getCount() {
        return count;
    }
}
