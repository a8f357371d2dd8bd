package kr.co.valsator.navi.mediasharing.ui.view;

/**
 * Listener for the login screen's progress bar, link poll, link button and version.
 */
public interface LoginView {

    interface LoginListener {

        void setProgressVisibility(int visibility);

        /**
         * Drops queued messages with this what code, such as the pending link poll.
         */
        void cancelMessage(int what);

        void setLinkButtonState(int state);

        void onLinkChanged(boolean linked);

        void showVersion(String version);

        void openMainScreen();
    }
}
