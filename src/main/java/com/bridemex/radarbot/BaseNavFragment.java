/*
 * Hosts a stack of child fragments in R.id.fragmentContainer and keeps each child's user-visible
 * hint in step with this fragment. pushFragment replaces the container and records a back-stack
 * entry, naming the first entry root so popToRoot can return to it. popFragment and onBackPressed
 * never pop that first entry. Hiding or showing this fragment turns the current child's hint off
 * or on.
 */
package com.bridemex.radarbot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridemex.radarwarner.R;

public class BaseNavFragment extends BaseFragment {

    private void setFragmentVisibleOff(Fragment fragment) {
        if (fragment != null) {
            fragment.setUserVisibleHint(false);
        }
    }

    private void setFragmentVisibleOn(Fragment fragment) {
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void markHidden() {
        super.markHidden();
        setFragmentVisibleOff(currentFragment());
    }

    @Override
    public void markShown() {
        super.markShown();
        setFragmentVisibleOn(currentFragment());
    }

    public Fragment currentFragment() {
        // Until this fragment is added there is no usable child manager, so null is returned and
        // the callers' null checks skip the hint change.
        if (isAdded()) {
            return getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
        return null;
    }

    public void pushFragment(Fragment fragment) {
        // The first push is named root and gets no animation; each later push uses the push and
        // pop animations.
        boolean root = getChildFragmentManager().getBackStackEntryCount() == 0;
        String name = (root) ? "root" : null;

        setFragmentVisibleOff(currentFragment());
        // The new child takes this fragment's own hint, so a push made while this fragment is
        // hidden keeps the child hidden.
        fragment.setUserVisibleHint(this.getUserVisibleHint());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!root) {
            transaction.setCustomAnimations(R.anim.push_fragment_enter, R.anim.push_fragment_exit,
                    R.anim.pop_fragment_enter, R.anim.pop_fragment_exit);
        }
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(name);
        transaction.commit();
    }

    public void popFragment() {
        // Requires at least two entries, so the root child is never popped and the container is
        // never left empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            setFragmentVisibleOff(currentFragment());
            getChildFragmentManager().popBackStack();
        }
    }

    public void popToRoot() {
        try {
            // Flag 0 pops every entry above root but keeps root itself. Any exception from the pop
            // is ignored.
            getChildFragmentManager().popBackStack("root", 0);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // With only root left it returns false, so the caller handles back itself.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
            return true;
        }

        return false;
    }
}
