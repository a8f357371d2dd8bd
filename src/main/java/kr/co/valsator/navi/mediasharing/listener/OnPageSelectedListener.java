/*
 * Callback that receives the index of the newly selected page.
 */
package kr.co.valsator.navi.mediasharing.listener;

public interface OnPageSelectedListener {
    public void onPageSelected(int position);
}
