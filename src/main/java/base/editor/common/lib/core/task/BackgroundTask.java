package base.editor.common.lib.core.task;

import android.os.AsyncTask;

/**
 * The app's background task: onPreExecute and onPostExecute run on the main thread, doInBackground on a
 * worker, as AsyncTask does. Tasks run one after another in the order they were executed.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
