// Stand-in for the EZFilter library's GLRender, which no registry serves.
package com.sydano.stylshcstume.ezfilter.core;

/**
 * One stage of a RenderPipeline. No GL runs here, so a stage draws nothing by itself.
 */
public class GLRender {
}
