// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a named place of the base map (the
// stand-in has no base map places, so none is ever tapped).
package com.baidu.mapapi.map;

public class MapPoi {
}
