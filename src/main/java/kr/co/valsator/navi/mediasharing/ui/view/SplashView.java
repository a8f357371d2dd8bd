package kr.co.valsator.navi.mediasharing.ui.view;

/**
 * Callbacks for the splash screen: openLogin when it is done, showVersion for the app version.
 */
public interface SplashView {

    interface SplashListener {

        void openLogin(String message);

        /**
         * The version arrives as display text, not as a number.
         */
        void showVersion(String version);
    }
}
