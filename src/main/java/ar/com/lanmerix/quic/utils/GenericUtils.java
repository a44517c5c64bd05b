package ar.com.lanmerix.quic.utils;

public class GenericUtils {

    /**
     * Returns a random int from min to max, with both ends included.
     */
    public static int getRandomIntegerBetweenRange(int min, int max){
        // With min 3 and max 5, the random value times 3 lies in [0,3), truncates to 0, 1 or 2,
        // and adding 3 gives 3, 4 or 5.
        return (int)(Math.random()*((max-min)+1))+min;
    }
}
