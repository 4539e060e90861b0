/* Stand-in for WebRTC's EglBase (not served by any registry here): an EGL wrapper handle with a shareable context; it renders nothing. */
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public synchronized Context getEglBaseContext() {
        if (released) {
            throw new IllegalStateException("EglBase has been released");
        }
        return context;
    }

    public synchronized void release() {
        released = true;
    }
}
