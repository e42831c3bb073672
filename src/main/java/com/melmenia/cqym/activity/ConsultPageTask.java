package com.melmenia.cqym.activity;

/**
 * Runnable that calls appendConsult on the activity with the page stored at construction.
 */
class ConsultPageTask implements Runnable {

    private final int page;

    final ConsultActivity activity;

    ConsultPageTask(ConsultActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        activity.appendConsult(page);
    }
}
