package com.telnodex.jonathan.skydropzero.Jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateTask;

/**
 * Background job that sends the given task status update once. The reply goes to the call's own
 * orchestrator and render objects.
 */
public class webCallUpdateTaskJob extends Job {

    private WCUpdateTask updateTask;

    public webCallUpdateTaskJob(WCUpdateTask updateTask) {
        super(new Params(1));
        this.updateTask = updateTask;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        updateTask.call();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    /**
     * The call only queues a Volley request, so a throw here is not retried.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
