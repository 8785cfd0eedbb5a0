// Stand-in for Matisse (com.zhihu.matisse), which is not served here: the thumbnail loader type; the system
// picker used instead loads its own thumbnails, so it declares nothing.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
