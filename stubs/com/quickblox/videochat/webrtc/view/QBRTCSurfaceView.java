/* Stand-in for the QuickBlox SDK's QBRTCSurfaceView (not served by any registry): a plain View that records the EGL context it was initialised with; it renders nothing. */
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.webrtc.EglBase;

public class QBRTCSurfaceView extends View {
    private EglBase.Context sharedContext;
    private boolean initialized;

    public QBRTCSurfaceView(Context context) {
        super(context);
    }

    public QBRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        this.sharedContext = sharedContext;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
