package kr.co.valsator.navi.mediasharing.ui.view;

/**
 * Listener for the main screen's link, mirroring, floating buttons and deletes.
 */
public interface MainView {

    interface MainListener {

        void onLinkChanged(boolean linking);

        void onMirroringChanged(boolean mirroring);

        void toggleFabMenu();

        /**
         * One callback per list; call only the one whose entries were deleted.
         */
        void onBookmarksDeleted();

        void onDestinationsDeleted();

        void onRecentSearchesDeleted();
    }
}
