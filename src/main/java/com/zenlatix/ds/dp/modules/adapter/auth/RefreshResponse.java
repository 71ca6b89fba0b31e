/*
 * Validates a token endpoint reply to a refresh grant and wraps its status line and parsed JSON
 * body. create reads the body as UTF-8 text, then rejects a non-success status, reporting the
 * status and the raw text. It then parses the text into a TokenResponse.Body and rejects a body
 * that reports an error. Only after both checks pass does it build the object.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Refresh Token Response (RFC6749 6. Refreshing an Access Token)
 */
public class RefreshResponse {

    private final StatusLine statusLine;

    private final TokenResponse.Body body;

    /**
     * Protected, so instances normally come from create, which has already checked the status and
     * the body.
     */
    protected RefreshResponse(StatusLine statusLine, TokenResponse.Body body) {
        this.statusLine = statusLine;
        this.body = body;
    }

    public static RefreshResponse create(LoggingContext logger, HttpResponse httpResponse) throws IOException, TokenException {
        StatusLine statusLine = httpResponse.getStatusLine();
        // The entity is read fully here, so the caller may close the response as soon as create
        // returns.
        String bodyText = EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);
        if (logger.isDebugEnabled()) {
            // the body carries tokens, so only the status is logged
            logger.debug(String.format("RefreshResponse status=%s", statusLine));
        }

        if (!HttpComponentsUtil.isSuccess(statusLine)) {
            MessageBuilder builder = new MessageBuilder();
            builder.append(statusLine);
            builder.append(bodyText);
            throw new TokenException(builder.build());
        }

        // Parsing happens only after a success status, so an error reply whose body is not JSON
        // still yields a TokenException carrying its text.
        TokenResponse.Body body = JsonMapper.readValue(bodyText, TokenResponse.Body.class);
        if (body.hasError()) {
            MessageBuilder builder = new MessageBuilder();
            builder.append(statusLine);
            builder.append(body.getRawText());
            throw new TokenException(builder.build());
        }

        return new RefreshResponse(statusLine, body);
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public TokenResponse.Body getBody() {
        return body;
    }
}
