package app.dictionary2;

import java.util.HashMap;

import base.BaseGenerator;

/**
 * The progress of the puzzle runs made from one dictionary, kept per start index and slot: a copy
 * of the run's state (percent reached, retrying) when it was stored.
 */
public class ProgressStore {
    private HashMap runs = new HashMap();

    /**
     * Records the state of a run; a later run at the same index and slot replaces it.
     */
    public void store(DictionaryData dictionary, int index, int slot, BaseGenerator.Progress progress) {
        // A new object, so later changes to the run's progress do not alter the stored state.
        BaseGenerator.Progress copy = new BaseGenerator.Progress();
        copy.setPercent(progress.getPercent());
        copy.setRetrying(progress.isRetrying());
        // Example key: dictionary "main", index 3 and slot 1 give "main:3:1".
        runs.put(dictionary.getName() + ":" + index + ":" + slot, copy);
    }
}
