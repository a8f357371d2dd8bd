package kr.co.valsator.navi.mediasharing.ui.presenter;

/**
 * Lifecycle hooks shared by the presenters; each screen calls them from its own lifecycle.
 */
public abstract class BasePresenter {
    /**
     * Every hook does nothing by default; a presenter overrides only those it needs.
     */
    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void detach() {
    }

    public void destroy() {
    }
}
