package android.support.v4.app;

/**
 * FragmentStatePagerAdapter under the name its callers use.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
