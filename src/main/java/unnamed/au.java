package unnamed;

import android.support.v4.app.Fragment;

/**
 * Abstract; every method that takes a Fragment returns au, so calls can be chained.
 */
public abstract class au {

	public abstract au a(int id, Fragment fragment, String tag);

	public abstract au a(Fragment fragment);

	public abstract au a(Fragment fragment, String tag);

	public abstract int b();

	public abstract au b(Fragment fragment);

	public abstract int c();

	public abstract au c(Fragment fragment);

}
