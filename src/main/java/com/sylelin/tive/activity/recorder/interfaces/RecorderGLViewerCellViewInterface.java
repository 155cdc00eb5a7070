/*
 * Contract for one viewer cell: exposes its touch-enabled GL surface, matches a surface to itself,
 * shows channel text and selection.
 */
package com.sylelin.tive.activity.recorder.interfaces;

import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

public interface RecorderGLViewerCellViewInterface {
    TouchGLSurfaceView getmTouchGLSurfaceView();
    
    boolean equalsTouchGLSurfaceView(TouchGLSurfaceView t);
    
    void setChannelInfoText(int grid, String channelInfo);
    
    void setSelectedBackground(boolean selected);
}
