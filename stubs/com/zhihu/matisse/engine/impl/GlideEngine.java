// Stand-in for Matisse (com.zhihu.matisse), which is not served here: the Glide thumbnail loader, unused by the
// system picker.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
