/* Stand-in for the QuickBlox SDK's QBRTCSurfaceView (not served by any registry): a plain View that records whether it was initialised; it renders nothing. */
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.webrtc.EglBase;

public class QBRTCSurfaceView extends View {
    private boolean initialized;

    public QBRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
