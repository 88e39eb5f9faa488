/*
 * Declares what a GL-backed view exposes: its render mode, GL environment, output Surface and
 * size.
 */
package com.sydano.stylshcstume.ezfilter.view.glview;

import android.view.Surface;

import com.sydano.stylshcstume.ezfilter.core.environment.IGLEnvironment;

public interface IGLView {
    void  setRenderMode(int renderMode);

    void setGLEnvironment(IGLEnvironment glEnv);

    void setSurface(Surface surface);

    int getWidth();

    int getHeight();
}
