// Stand-in for the EZFilter library's IGLEnvironment, which no registry serves.
package com.sydano.stylshcstume.ezfilter.core.environment;

import com.sydano.stylshcstume.ezfilter.core.RenderPipeline;

/**
 * Where a render pipeline shows its picture.
 */
public interface IGLEnvironment {

    void setRenderPipeline(RenderPipeline pipeline);
}
