/* Stand-in for the component router library (com.zenderix.router): answer of a route. */
package com.zenderix.router;

/**
 * Receives the answer of a route (the data of a METHOD route or of another module's route, the
 * started Intent of an ACTIVITY route).
 */
public interface RouterCallback<T> {

    void callback(Result<T> result);

    /** The data a route answers; it may be null. */
    class Result<T> {
        private final T data;

        public Result(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
