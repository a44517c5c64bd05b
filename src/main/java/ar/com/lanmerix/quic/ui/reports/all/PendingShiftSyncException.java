package ar.com.lanmerix.quic.ui.reports.all;

/**
 * Thrown while an ended shift is still waiting to be sent, so its report cannot be asked for yet.
 */
public class PendingShiftSyncException extends Exception {

    public PendingShiftSyncException() {
        super();
    }
}
