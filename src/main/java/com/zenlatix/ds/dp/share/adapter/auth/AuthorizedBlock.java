package com.zenlatix.ds.dp.share.adapter.auth;

/**
 * Work that calls a service with an access token. When the service answers 401, the prepared
 * resource refreshes the token and runs the block once more.
 *
 * @param <T> the type of the block's result
 */
public interface AuthorizedBlock<T> {

    /**
     * @param accessToken the current access token
     * @return the HTTP status the service answered and the block's result
     */
    Result<T> execute(AccessToken accessToken) throws Exception;

    /**
     * The outcome of one run of a block.
     *
     * @param <T> the type of the result
     */
    public static class Result<T> {

        /**
         * The prepared resource reads this code and, on 401, refreshes the token and runs the
         * block once more; the block must report the service's status, not its own.
         */
        private final int statusCode;

        private final T result;

        /**
         * @param statusCode the HTTP status code the service answered
         * @param result the result of the block
         */
        public Result(int statusCode, T result) {
            this.statusCode = statusCode;
            this.result = result;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public T getResult() {
            return result;
        }
    }
}
