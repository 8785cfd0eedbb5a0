package com.dordabex.libraryutil.module_util;

import java.util.HashMap;

/**
 * 请求参数
 */
public class JXHttpParams extends HashMap<String, Object> {
}
