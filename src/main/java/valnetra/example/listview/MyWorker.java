/*
 * Runs as a WorkManager background job that only logs a message and reports success.
 */
package valnetra.example.listview;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // TODO(developer): add long running task here.
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning success marks the work finished, so WorkManager does not retry it.
        return Result.success();
    }
}
