// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a route result the code only names.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
