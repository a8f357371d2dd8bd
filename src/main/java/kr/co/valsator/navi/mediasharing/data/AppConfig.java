package kr.co.valsator.navi.mediasharing.data;

/**
 * Display size taken when the login screen starts.
 */
public class AppConfig {
    /**
     * Both stay 0 until setRange runs.
     */
    public static int rangeX;
    public static int rangeY;

    public static void setRange(int x, int y) {
        rangeX = x;
        rangeY = y;
    }
}
