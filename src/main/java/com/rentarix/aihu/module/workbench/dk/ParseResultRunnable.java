package com.rentarix.aihu.module.workbench.dk;

/**
 * Hands the upload response to the activity on the UI thread.
 */
class ParseResultRunnable implements Runnable {

    final AudioUploadCallback callback;
    final String finalResult;

    ParseResultRunnable(AudioUploadCallback callback, String finalResult) {
        this.callback = callback;
        this.finalResult = finalResult;
    }

    @Override
    public void run() {
        // Runs on the UI thread and hands the raw response body string to the activity's
        // parseData.
        callback.task.act.parseData(finalResult);
    }
}
