/*
 * Ids are current epoch milliseconds; calls within one millisecond repeat.
 */
package ar.com.lanmerix.quic.support;

import java.util.Date;

public class IdGenerator {
    public static long newID() {
        return new Date().getTime();
    }
}
