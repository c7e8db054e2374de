package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Makes the fragment of a home tab: 0 the project list, 1 the More page.
 */
public class FragmentFactory {
    public static Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new SubjectFragment();
            case 1:
                return new MoreFragment();
            default:
                return null;
        }
    }
}
