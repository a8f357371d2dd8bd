package kr.co.valsator.navi.mediasharing.data;

/**
 * Settings rows, in the order the settings adapter and fragment use by position.
 */
public class MenuLabels {
    /**
     * Rows are picked by index, so reorder only together with the code that reads positions.
     */
    public static String[] labels = {"앱 버전", "내비게이션 정보", "경로 예약", "핫스팟 설정", "도움말", "고객센터"};
}
