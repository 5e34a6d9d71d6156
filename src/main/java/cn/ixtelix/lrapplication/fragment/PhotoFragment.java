/*
 * Empty subclass of the platform android.app.Fragment with no members of its own.
 */
package cn.ixtelix.lrapplication.fragment;

import android.app.Fragment;

public class PhotoFragment extends Fragment {
}
