/*
 * Hands out fragments by index from a process-wide instance, creating each fragment on its first
 * request and returning the cached instance afterwards. This keeps a fragment's object and state
 * across switches. Main fragments (indexes 0 to 3) and clock fragments (0 and 1) live in separate
 * caches, so the same index maps to a different fragment in each.
 */
package com.synono.smartlifeapp.utils;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.synono.smartlifeapp.childcare.ChildCareFragment;
import com.synono.smartlifeapp.myself.MyselfFragment;
import com.synono.smartlifeapp.myself.remind.ClockFragment;
import com.synono.smartlifeapp.myself.remind.DayRemindFragment;
import com.synono.smartlifeapp.selection.SelectionFragment;
import com.synono.smartlifeapp.smart.SmartFragment;

public class FragmentFactroy {
    private SparseArray<Fragment> mainFragments;
    private SparseArray<Fragment> clockFragments;
    private final int FIST_FRAMENT = 0;
    private final int SECOND_FRAMENT = 1;
    private final int THRID_FRAMENT = 2;
    private final int FOURTH_FRAMENT = 3;
    private final int FIFTH_FRAMENT = 4;
    private final int SIX_FRAMENT = 5;
    private final int SEVENT_FRAMENT = 6;
    private final int EIGTH_FRAMENT = 7;
    public FragmentFactroy(){
        mainFragments = new SparseArray<Fragment>();
        clockFragments = new SparseArray<Fragment>();
    }
    private static FragmentFactroy fragmentFactroy;
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static FragmentFactroy getFragmentFactroy(){
        if (fragmentFactroy == null) {
            synchronized (FragmentFactroy.class){
                fragmentFactroy = new FragmentFactroy();
            }
        }
        return fragmentFactroy;
    }

    /**
     * Index 0 gives DayRemindFragment and 1 gives ClockFragment. Any other index caches and
     * returns null, and a later call with that index tries again because a null entry counts as
     * missing.
     */
    public Fragment createClockFragment(int index){
        Fragment fragment = clockFragments.get(index);
        if(fragment==null){
            switch (index){
                case FIST_FRAMENT:
                    fragment = new DayRemindFragment();
                    break;
                case SECOND_FRAMENT:
                    fragment = new ClockFragment();
                    break;
            }
            clockFragments.put(index,fragment);
        }
        return fragment;
    }

    /**
     * Indexes 0 to 3 map to SmartFragment, ChildCareFragment, SelectionFragment and
     * MyselfFragment. Unknown indexes behave as they do in createClockFragment.
     */
    public Fragment createMainFragment(int index){
        Fragment fragment = mainFragments.get(index);

        if(fragment==null){
            switch (index){
                case FIST_FRAMENT:
                    fragment = new SmartFragment();
                    break;
                case SECOND_FRAMENT:
                    fragment = new ChildCareFragment();
                    break;
                case THRID_FRAMENT:
                    fragment = new SelectionFragment();
                    break;
                case FOURTH_FRAMENT:
                    fragment = new MyselfFragment();
                    break;
            }
            mainFragments.put(index,fragment);
        }

        return fragment;

    }
}
