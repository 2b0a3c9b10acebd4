// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map fragment type (the app only
// declares a field of it).
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
