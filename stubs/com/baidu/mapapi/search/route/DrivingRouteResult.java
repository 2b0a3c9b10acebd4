// Stand-in for the Baidu map SDK's route search (com.baidu.mapapi.search.route): a result type.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult {
}
