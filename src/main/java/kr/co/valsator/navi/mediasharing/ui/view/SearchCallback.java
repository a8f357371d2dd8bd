package kr.co.valsator.navi.mediasharing.ui.view;

/**
 * Callbacks for search input: onQuery for typed text, onSelect for a chosen value.
 */
public interface SearchCallback {

    interface ItemCallback {

        void onQuery(String keyword);

        void onSelect(String value);
    }
}
