package com.vellalix.common.base;

import android.support.v4.app.Fragment;

/**
 * Fragment type that other modules hand over through the router (e.g. a shop's home tab).
 */
public class BaseFragment extends Fragment {
}
