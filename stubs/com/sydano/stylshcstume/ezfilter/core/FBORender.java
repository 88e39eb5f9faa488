// Stand-in for the EZFilter library's FBORender, which no registry serves.
package com.sydano.stylshcstume.ezfilter.core;

/**
 * A stage whose frame feeds the stages after it.
 */
public class FBORender extends GLRender {
}
