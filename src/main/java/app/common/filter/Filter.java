package app.common.filter;

/**
 * A test on items that can be combined with others.
 */
public abstract class Filter<T> {

    public abstract boolean matches(T item);

    /** A filter that matches nothing */
    public static <T> Filter<T> none() {
        // Each call returns a new instance that rejects every item. It is a neutral start for a
        // chain of or() calls.
        return new NoneFilter<T>();
    }

    /** A filter that matches what this one or the other one matches */
    public Filter<T> or(Filter<? super T> other) {
        // The other filter is only asked when this one rejects the item, because OrFilter uses a
        // short-circuit ||.
        return new OrFilter<T>(this, other);
    }

    private static final class NoneFilter<T> extends Filter<T> {
        @Override
        public boolean matches(T item) {
            return false;
        }
    }

    private static final class OrFilter<T> extends Filter<T> {
        /**
         * Both parts are typed Filter<? super T>, so a filter on a supertype can be joined with
         * one on T.
         */
        private final Filter<? super T> first, second;

        OrFilter(Filter<? super T> first, Filter<? super T> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean matches(T item) {
            return first.matches(item) || second.matches(item);
        }
    }
}
