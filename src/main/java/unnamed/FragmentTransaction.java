package unnamed;

import android.support.v4.app.Fragment;

/**
 * Abstract; every method that takes a Fragment returns FragmentTransaction, so calls can be chained.
 */
public abstract class FragmentTransaction {

	public abstract FragmentTransaction a(int id, Fragment fragment, String tag);

	public abstract FragmentTransaction a(Fragment fragment);

	public abstract FragmentTransaction a(Fragment fragment, String tag);

	public abstract int b();

	public abstract FragmentTransaction b(Fragment fragment);

	public abstract int c();

	public abstract FragmentTransaction c(Fragment fragment);

}
