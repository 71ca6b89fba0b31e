package com.zenlatix.ds.dp.share.adapter.auth;

import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * A resource that holds the tokens of an authorization, for operations that call services with
 * them.
 */
public interface AuthResource extends Resource {

    /**
     * @param referenceName the name the operation refers to the resource by
     * @param operationContext the context of the operation
     * @return the resource ready for the operation: refreshed tokens are saved for the resource
     */
    PreparedResource prepare(String referenceName, OperationContext operationContext);

    /**
     * The resource as one operation uses it.
     */
    public interface PreparedResource {

        /**
         * Runs the block with the access token; refreshes the token first when it expired, and
         * once more when the service answers 401.
         */
        <T> T execute(AuthorizedBlock<T> block) throws Exception;

        /**
         * @return the current access token
         */
        AccessToken getAccessToken();

        /**
         * Refreshes the token when it expired.
         *
         * @return whether it was refreshed
         */
        boolean refreshTokenIfNeeded() throws Exception;

        /**
         * Refreshes the token.
         */
        void refreshToken() throws Exception;
    }
}
