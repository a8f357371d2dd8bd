package kr.co.valsator.navi.mediasharing.ui.view;

/**
 * Listener for map loading, empty, error and progress states.
 */
public interface MapView {

    interface MapListener {

        void onLoadingChanged(boolean loading);

        void onEmptyChanged(boolean isEmpty);

        void showError();

        void hideError();

        void showProgress();

        void hideProgress();
    }
}
