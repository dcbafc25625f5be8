/*
 * Deletes watch history on the connected TV off the main thread. doInBackground sends the first
 * string argument to LANTvControl.deleteWatchHistory, and onPostExecute passes the Boolean outcome
 * to the callback on the main thread.
 */
package com.syvovio.mscreensynergy.history;

import android.os.AsyncTask;

import com.syvovio.mscreensynergy.core.LANTvControl;

public class DeleteHistoryAsyncTask extends AsyncTask<String, Void, Boolean> {
    private HttpOnStatusForDeleteHistory callback;

    public DeleteHistoryAsyncTask(HttpOnStatusForDeleteHistory callback) {
        this.callback = callback;
    }
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(result);
    }

    @Override
    protected Boolean doInBackground(String... paras) {
        return LANTvControl.deleteWatchHistory(paras[0]);
    }

}
