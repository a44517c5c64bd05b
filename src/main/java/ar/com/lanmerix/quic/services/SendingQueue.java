/*
 * A process-wide singleton drains unsynced local rows to the server through ApiClient, one step at
 * a time. startOperating opens a run guarded by the running and runAgain flags. Each send method
 * either posts its list and lets the callback's next() call the following step, or calls that step
 * directly when the list is empty or reading it throws. The last step walks the ended shifts by
 * index and then calls endRun. endRun either clears running or starts a fresh run if
 * startOperating was called in the meantime. Within a run only one request is in flight at a time.
 */
package ar.com.lanmerix.quic.services;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.BulkCrusherBean;
import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.ASyncController;
import ar.com.lanmerix.quic.controllers.BulkCrusherController;
import ar.com.lanmerix.quic.controllers.DelayController;
import ar.com.lanmerix.quic.controllers.LoadController;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.webservices.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the rows stored with sync=0 and marks them synced once the server accepts them: loads,
 * delays and crushes first, then the ended shifts, but only when nothing of the first three is
 * left unsent. What fails stays unsynced for a later run. Steps are chained from the Retrofit
 * callbacks, which arrive on the main thread.
 */
public class SendingQueue {

    /**
     * Created lazily by getInstance. The synchronized getter keeps two threads from building
     * separate queues, which would each have their own running flag.
     */
    private static SendingQueue instance;

    /**
     * True from startOperating until endRun finds no pending request. It is read and written only
     * under the instance lock.
     */
    private boolean running = false;
    /**
     * Set when startOperating is called during a run. endRun consumes it to start one more run, so
     * several calls during a run collapse into a single rerun.
     */
    private boolean runAgain = false;
    /**
     * Built on the first run that passes the session checks and reused by later runs.
     */
    private ApiClient apiClient;

    private SendingQueue() {
    }

    public static synchronized SendingQueue getInstance() {
        if (instance == null) {
            instance = new SendingQueue();
        }
        return instance;
    }

    /**
     * Starts a run. During a run this only asks for another one when it ends, so nothing is
     * posted twice.
     */
    public void startOperating() {
        // The check and the set happen under the lock, but beginRun is called outside it, so the
        // request chain never holds the lock.
        synchronized (this) {
            if (running) {
                runAgain = true;
                return;
            }
            running = true;
            runAgain = false;
        }
        beginRun();
    }

    /**
     * Each early exit calls endRun so the running flag is released; otherwise the chain starts
     * with loads.
     */
    private void beginRun() {
        try {
            // The alarm can start the process before anything is set up or anyone signed in.
            if (CurSession.DB == null || AppPreferences.getInstance().getUserBean() == null) {
                endRun();
                return;
            }
            if (apiClient == null) {
                apiClient = new ApiClient();
            }
        } catch (Exception e) {
            e.printStackTrace();
            endRun();
            return;
        }
        sendLoads();
    }

    private void sendLoads() {
        LoadController controller = new LoadController();
        List<LoadBean> list;
        try {
            // gets(false) returns the rows not yet synced. If it throws, this step is skipped and
            // the chain still moves on to delays.
            list = controller.gets(false);
            if (!list.isEmpty()) {
                // The return right after posting makes the next step start only from the callback,
                // once the server has answered or the call has failed.
                apiClient.postCreateLoad(list, new SyncCallback(controller, list) {
                    @Override
                    void next() {
                        sendDelays();
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached with an empty list or after an exception.
        sendDelays();
    }

    private void sendDelays() {
        DelayController controller = new DelayController();
        List<DelayBean> list;
        try {
            // Same pattern as loads: post and continue from the callback, or go straight on to the
            // crushers.
            list = controller.gets(false);
            if (!list.isEmpty()) {
                apiClient.postCreateDelays(list, new SyncCallback(controller, list) {
                    @Override
                    void next() {
                        sendBulkCrushers();
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBulkCrushers();
    }

    private void sendBulkCrushers() {
        BulkCrusherController controller = new BulkCrusherController();
        List<BulkCrusherBean> list;
        try {
            // Same pattern again; every exit of this method leads to sendEndedShifts.
            list = controller.gets(false);
            if (!list.isEmpty()) {
                apiClient.postCreateBulkCrushers(list, new SyncCallback(controller, list) {
                    @Override
                    void next() {
                        sendEndedShifts();
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEndedShifts();
    }

    /**
     * A shift is closed on the server only after everything recorded in it has been sent.
     */
    private void sendEndedShifts() {
        List<ShiftBean> shifts;
        try {
            // If any earlier row is still unsynced, for example because its post failed in this
            // run, no shift is sent and the run ends. The shifts wait for a later run.
            if (new LoadController().existsNoSync()
                    || new DelayController().existsNoSync()
                    || new BulkCrusherController().existsNoSync()) {
                endRun();
                return;
            }
            // An empty list makes sendShift end the run at once.
            shifts = new ShiftController().getsEnded();
        } catch (Exception e) {
            e.printStackTrace();
            endRun();
            return;
        }
        sendShift(shifts, 0);
    }

    /**
     * Each answer, failure or synchronous exception moves on to index + 1, so one bad shift does
     * not block the rest, and reaching the list size ends the run. Example: with two shifts the
     * calls go 0, 1, 2, and the call with index 2 calls endRun.
     */
    private void sendShift(final List<ShiftBean> shifts, final int index) {
        if (index >= shifts.size()) {
            endRun();
            return;
        }
        final ShiftBean shift = shifts.get(index);
        try {
            apiClient.postEndShift(shift, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Only a 2xx answer marks this shift synced; otherwise it stays
                            // unsynced for a later run.
                            new ShiftController().setSync(shift.getId(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sendShift(shifts, index + 1);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                    sendShift(shifts, index + 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendShift(shifts, index + 1);
        }
    }

    /**
     * Checks runAgain under the lock. With no pending request it releases running. Otherwise it
     * clears the request and starts a new run outside the lock, keeping running true so a
     * concurrent startOperating only queues another one.
     */
    private void endRun() {
        synchronized (this) {
            if (!runAgain) {
                running = false;
                return;
            }
            runAgain = false;
        }
        beginRun();
    }

    /**
     * Marks every sent row synced when the answer is 2xx, then goes on with the next step
     * whatever the outcome.
     */
    private abstract static class SyncCallback implements Callback<String> {

        /**
         * Typed as the common base so one callback class serves loads, delays and crushers.
         */
        private final ASyncController controller;
        /**
         * The exact list that was posted, so only the rows sent in this request are marked, not
         * rows stored after the read.
         */
        private final List<? extends ABean> sent;

        SyncCallback(ASyncController controller, List<? extends ABean> sent) {
            this.controller = controller;
            this.sent = sent;
        }

        abstract void next();

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // If marking throws part way, the rows already marked stay synced and the rest stay
            // unsynced.
            if (response.isSuccessful()) {
                try {
                    for (ABean bean : sent) {
                        controller.setSync(bean.getId(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // next() runs on every outcome, so the chain always continues toward endRun.
            next();
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            t.printStackTrace();
            next();
        }
    }
}
