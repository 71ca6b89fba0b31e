/*
 * Turns the provider's HTTP reply into a validated ProviderConfigurationInformation. create reads
 * the whole body as UTF-8 and logs it at debug level. It throws with status and body on a
 * non-success status. Otherwise it parses the JSON and throws with the violation message, status
 * and raw text if validate finds a problem. Only a checked body reaches the constructor.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

public class ProviderConfigurationResponse {

    private final ProviderConfigurationInformation body;

    public ProviderConfigurationResponse(ProviderConfigurationInformation body) {
        this.body = body;
    }

    public static ProviderConfigurationResponse create(LoggingContext logger, HttpResponse httpResponse) throws IOException, ProviderConfigurationException {
        StatusLine statusLine = httpResponse.getStatusLine();
        // reads all response body.
        String bodyText = EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("ProviderConfigurationResponse body=%s", bodyText));
        }
        // The status is checked only after the body is read, so the error message can include the
        // body text.
        if (!HttpComponentsUtil.isSuccess(statusLine)) {
            MessageBuilder builder = new MessageBuilder();
            builder.append(statusLine);
            builder.append(bodyText);
            throw new ProviderConfigurationException(builder.build());
        }
        ProviderConfigurationInformation body = JsonMapper.readValue(bodyText, ProviderConfigurationInformation.class);
        // The parsed body validates itself; null means nothing was missing.
        Violation violation = body.validate();
        if (violation != null) {
            MessageBuilder builder = new MessageBuilder();
            builder.append(violation.getMessage());
            builder.append(statusLine);
            builder.append(body.getRawText());
            throw new ProviderConfigurationException(builder.build());
        }
        return new ProviderConfigurationResponse(body);
    }

    public ProviderConfigurationInformation getProviderConfigurationInformation() {
        return body;
    }
}
