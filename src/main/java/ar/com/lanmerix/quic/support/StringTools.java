package ar.com.lanmerix.quic.support;

public class StringTools {

    /**
     * Left-pads the value with zeros up to width digits: (2, 5) gives "05". A longer value is kept
     * whole.
     */
    public static String fillWithZeros(int width, int value) {
        String digits = String.valueOf(Math.abs((long) value));
        StringBuilder sb = new StringBuilder();
        if (value < 0) {
            sb.append('-');
        }
        for (int i = digits.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(digits).toString();
    }
}
