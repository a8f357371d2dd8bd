/*
 * Base for background tasks whose thread starts inside this constructor, before any subclass field
 * initializer or constructor body runs, so run must not rely on state those set; stop interrupts
 * the thread and results go to an optional Callback.
 */
package kr.co.valsator.navi.mediasharing.util.net;

public abstract class ThreadWorker implements Runnable {
    protected Thread thread = null;
    protected Callback callback;

    public ThreadWorker() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(Object result);
    }
}
