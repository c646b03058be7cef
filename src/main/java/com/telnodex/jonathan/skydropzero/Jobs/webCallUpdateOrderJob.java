package com.telnodex.jonathan.skydropzero.Jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateOrder;

/**
 * Background job that sends the given order status update once. The reply goes to the call's own
 * orchestrator and render objects.
 */
public class webCallUpdateOrderJob extends Job {

    private WCUpdateOrder updateOrder;

    public webCallUpdateOrderJob(WCUpdateOrder updateOrder) {
        super(new Params(1));
        this.updateOrder = updateOrder;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        updateOrder.call();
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
