/*
 * Wraps one value for storage in a list. isSame matches only the very same holder object, and
 * dispose does nothing.
 */
package unnamed;

public class ValueHolder<_Tp> implements Releasable {
    private _Tp value;

    public ValueHolder() {
        value = null;
    }

    public ValueHolder(_Tp value) {
        this.value = value;
    }

    @Override
    public boolean isSame(Releasable releasable) {
        return this == releasable;
    }

    @Override
    public void dispose() {

    }

    public _Tp getValue() {
        return value;
    }
}
