package com.zalridor.zalridor.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments.
 */
public class BaseFragment extends Fragment {
}
