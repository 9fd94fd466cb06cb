package com.project.mmhretail.chat.utils;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.project.mmhretail.chat.nurse.leavechat.DoctorLeaveChatFragment;
import com.project.mmhretail.chat.nurse.leavechat.DoctorListFragment;

/**
 * Makes the doctor screen's tab fragments and caches them by index, so a tab always gets the
 * same instance.
 */
public class FragmentFactroy {
    private static FragmentFactroy fragmentFactroy;
    private final SparseArray<Fragment> doctorFragments = new SparseArray<>();

    private FragmentFactroy() {
    }

    public static FragmentFactroy getFragmentFactroy() {
        if (fragmentFactroy == null) {
            fragmentFactroy = new FragmentFactroy();
        }
        return fragmentFactroy;
    }

    /**
     * 0 is the doctor list ("医生列表"), 1 the leave-message threads ("医生留言"); any other index
     * gives null.
     */
    public Fragment createDoctorFragment(int index) {
        Fragment fragment = doctorFragments.get(index);
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new DoctorListFragment();
                    break;
                case 1:
                    fragment = new DoctorLeaveChatFragment();
                    break;
            }
            doctorFragments.put(index, fragment);
        }
        return fragment;
    }
}
