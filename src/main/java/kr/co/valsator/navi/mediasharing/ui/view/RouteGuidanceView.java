package kr.co.valsator.navi.mediasharing.ui.view;

/**
 * Listener for route guidance progress, title, favourite state and completion.
 */
public interface RouteGuidanceView {

    interface RouteGuidanceListener {

        void onIndexChanged(int index);

        void onCountChanged(int count);

        void onProgress(int progress);

        void onFavoriteChanged(boolean isFavorite);

        void onTitleChanged(String title);

        void onFinished();
    }
}
