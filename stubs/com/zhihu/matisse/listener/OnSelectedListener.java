// Stand-in for Matisse (com.zhihu.matisse), which is not served here: told of selection changes inside the picker.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
