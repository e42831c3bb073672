package com.melmenia.cqym.activity;

/**
 * Runnable that calls appendConsult on the activity with the consult id stored at construction.
 */
class ConsultPageTask implements Runnable {

    private final int consultId;

    final ConsultActivity activity;

    ConsultPageTask(ConsultActivity activity, int consultId) {
        this.activity = activity;
        this.consultId = consultId;
    }

    @Override
    public void run() {
        activity.appendConsult(consultId);
    }
}
