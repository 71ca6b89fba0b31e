/*
 * Runs each test against a fresh loopback HTTP server with two handlers: /token answers according
 * to the Basic credentials and form fields of the request, and /jwks publishes the public half of
 * an RSA key pair generated for that test. Tests point an OpenIDConnectConfig at that server and
 * send code or refresh requests, each through its own HTTP client. They sign their own ID tokens
 * with the private half, so the validator can check them against the key it fetches. The server
 * and key pair are created before and stopped after every test, so tests share no server state.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The OAuth 2.0 / OpenID Connect code talks to a token endpoint and a JWKS endpoint on a local
 * HTTP server (the JDK's): the authorization code and the refresh token are exchanged for tokens,
 * a wrong client secret is refused, and ID tokens are checked against the provider's keys.
 */
class OAuth2TokenEndpointTest {

    /**
     * One logging context, handed to every request, factory, parser and validator the tests
     * create.
     */
    private final LoggingContext log = ResourceManager.getInstance().createLogAPI("ds.test.auth");

    /**
     * Recreated for each test by startServer and stopped by stopServer.
     */
    private HttpServer server;

    private String base;

    /**
     * Signs the ID tokens in idToken; its public half is what /jwks serves.
     */
    private KeyPair rsa;

    private String lastNonce;

    @BeforeEach
    void startServer() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // 2048 bits is enough for SHA256withRSA signing; the modulus then serializes to 256 bytes
        // once unsigned strips the sign byte.
        g.initialize(2048);
        rsa = g.generateKeyPair();
        // Port 0 lets the OS choose a free port, so parallel or repeated runs don't collide; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", this::token);
        // The handler reads rsa when a request arrives, so it always serves the key of the test
        // that is running.
        server.createContext("/jwks", exchange -> {
            RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
            // A JWK set with one RSA signing key whose kid "k1" matches the header idToken writes;
            // n and e are the modulus and exponent as unsigned big-endian bytes in base64url.
            reply(exchange, 200, String.format("{\"keys\":[{\"kty\":\"RSA\",\"use\":\"sig\",\"kid\":\"k1\",\"n\":\"%s\",\"e\":\"%s\"}]}",
                    b64(unsigned(pub.getModulus())), b64(unsigned(pub.getPublicExponent()))));
        });
        server.start();
        // Read only after binding, because the real port is unknown until the server is created.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Mimics a token endpoint: the Basic credentials are checked before the grant, so a wrong
     * secret gets 401 even with a valid code, and only a correct client reaches the grant checks.
     */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        // Decodes an application/x-www-form-urlencoded body; the limit of 2 keeps any '=' inside a
        // value, and a pair without '=' maps its name to "".
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only client1 with secret1 produces this exact header; config("wrong") encodes
        // "client1:wrong" and so falls into the 401 branch.
        String expected = "Basic " + Base64.getEncoder().encodeToString("client1:secret1".getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            reply(exchange, 401, "{\"error\":\"invalid_client\"}");
        } else if ("authorization_code".equals(form.get("grant_type")) && "code1".equals(form.get("code"))) {
            // A valid code yields an access token, a refresh token and a lifetime of 3600 seconds.
            reply(exchange, 200, "{\"access_token\":\"at1\",\"token_type\":\"Bearer\",\"refresh_token\":\"rt1\",\"expires_in\":3600}");
        } else if ("refresh_token".equals(form.get("grant_type")) && "rt1".equals(form.get("refresh_token"))) {
            // The refresh reply carries no refresh_token, which is what the test relies on
            // takeOverFrom to fill in.
            reply(exchange, 200, "{\"access_token\":\"at2\",\"token_type\":\"Bearer\",\"expires_in\":1800}");
        } else {
            // Any other grant, e.g. the code "other", is answered with 400 invalid_grant.
            reply(exchange, 400, "{\"error\":\"invalid_grant\"}");
        }
    }

    /**
     * Sends a JSON body with the given status; the length is counted in UTF-8 bytes, not chars,
     * and closing the body stream completes the exchange.
     */
    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, b.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(b);
        }
    }

    /**
     * BigInteger.toByteArray is two's complement, so a value with its top bit set gets an extra
     * leading 0 byte; 0x80 becomes [0x00, 0x80] and is cut back to [0x80], the unsigned form JWK
     * expects.
     */
    private static byte[] unsigned(BigInteger i) {
        byte[] b = i.toByteArray();
        return b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /**
     * JWS and JWK use base64url without '=' padding.
     */
    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /**
     * Client, endpoints and issuer the server and the token tests agree on; the secret is a
     * parameter so a test can send a wrong one.
     */
    private OpenIDConnectConfig config(String secret) {
        OpenIDConnectConfig config = new OpenIDConnectConfig();
        config.setClientId("client1");
        config.setClientSecret(secret);
        config.setRedirectUri("http://127.0.0.1/redirect");
        config.setTokenEndpoint(base + "/token");
        // Sends the credentials in the Authorization header, which is the only place the token
        // handler looks for them.
        config.setClientAuthenticationMethod("client_secret_basic");
        // Must match the iss that idToken writes for the valid tokens.
        config.setIssuer("https://issuer.example");
        config.setJwksUri(base + "/jwks");
        return config;
    }

    /**
     * Exchanges the code and turns the response into a token; the client is closed once that is
     * done.
     */
    private OAuth2Token requestToken(OAuth2Config config, String code) throws Exception {
        try (CloseableHttpClient client = HttpComponentsUtil.createHttpClient(log)) {
            TokenResponse response = new TokenRequest(log, config, AuthorizationCode.valueOf(code)).execute(client);
            return new OAuth2Token.Factory().create(response);
        }
    }

    @Test
    void exchangesTheCodeAndTheRefreshTokenForTokens() throws Exception {
        OAuth2Config config = config("secret1");
        OAuth2Token token = requestToken(config, "code1");
        assertEquals("at1", token.getAccessToken());
        assertEquals("rt1", token.getRefreshToken());
        // The lifetime is compared as the string "3600", the form getExpiresIn returns.
        assertEquals("3600", token.getExpiresIn());
        assertNotNull(token.getTokenIssuedAt());

        OAuth2Token refreshed;
        try (CloseableHttpClient client = HttpComponentsUtil.createHttpClient(log)) {
            refreshed = new OAuth2Token.Factory().create(new RefreshRequest(log, config, token).execute(client));
        }
        // The refresh reply had no refresh token, so after takeOverFrom the refreshed token is
        // expected to keep "rt1" from the first one.
        refreshed.takeOverFrom(token);
        assertEquals("at2", refreshed.getAccessToken());
        assertEquals("rt1", refreshed.getRefreshToken());
        assertEquals("1800", refreshed.getExpiresIn());
    }

    @Test
    void wrongSecretOrCodeIsRefused() throws Exception {
        // A wrong secret must surface both the HTTP status and the provider's error code in the
        // exception message.
        TokenException e = assertThrows(TokenException.class, () -> requestToken(config("wrong"), "code1"));
        assertTrue(e.getMessage().contains("401") && e.getMessage().contains("invalid_client"), e.getMessage());
        // The right client with an unknown code is refused with invalid_grant.
        e = assertThrows(TokenException.class, () -> requestToken(config("secret1"), "other"));
        assertTrue(e.getMessage().contains("invalid_grant"), e.getMessage());
    }

    /**
     * Builds a compact RS256 JWS, header.claims.signature, with iat set to now in whole seconds;
     * values are placed into the JSON unescaped, so they must not contain quotes.
     */
    private String idToken(String issuer, String audience, String nonce, long exp) throws Exception {
        String header = b64("{\"alg\":\"RS256\",\"kid\":\"k1\"}".getBytes(StandardCharsets.UTF_8));
        // The claims carry everything the validator checks: issuer, audience, nonce and expiry.
        String claims = b64(String.format("{\"iss\":\"%s\",\"sub\":\"u1\",\"aud\":\"%s\",\"nonce\":\"%s\",\"exp\":%d,\"iat\":%d}",
                issuer, audience, nonce, exp, System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8));
        // RS256 means SHA256withRSA over the ASCII bytes of the encoded header, a dot and the
        // encoded claims.
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(rsa.getPrivate());
        s.update((header + "." + claims).getBytes(StandardCharsets.UTF_8));
        return header + "." + claims + "." + b64(s.sign());
    }

    @Test
    void validatesIdTokensWithTheProvidersKeys() throws Exception {
        OpenIDConnectConfig config = config("secret1");
        IdToken.Validator validator = new IdToken.Validator(log, config);
        // Ten minutes ahead; exp - 1200 used below is ten minutes in the past.
        long exp = System.currentTimeMillis() / 1000 + 600;
        AuthenticationRequest.Nonce nonce = AuthenticationRequest.Nonce.of("n1");

        // A token with the right issuer, audience, nonce and future expiry passes without an
        // exception.
        validator.validate(IdToken.parse(log, idToken("https://issuer.example", "client1", "n1", exp)), nonce);

        // Only the nonce differs from the expected "n1".
        assertThrows(IdTokenException.class, () -> validator.validate(
                IdToken.parse(log, idToken("https://issuer.example", "client1", "other", exp)), nonce));
        // Only the issuer differs from the configured one.
        assertThrows(IdTokenException.class, () -> validator.validate(
                IdToken.parse(log, idToken("https://evil.example", "client1", "n1", exp)), nonce));
        // The audience is not this client's id.
        assertThrows(IdTokenException.class, () -> validator.validate(
                IdToken.parse(log, idToken("https://issuer.example", "client2", "n1", exp)), nonce));
        // Expired ten minutes ago.
        assertThrows(IdTokenException.class, () -> validator.validate(
                IdToken.parse(log, idToken("https://issuer.example", "client1", "n1", exp - 1200)), nonce));
        // a token whose claims were changed after signing
        String good = idToken("https://issuer.example", "client1", "n1", exp);
        // The dot is escaped, since split takes a regular expression.
        String[] parts = good.split("\\.");
        // New claims with the original header and signature; the signature no longer covers the
        // content, so only the signature check can reject it.
        String forged = parts[0] + "." + b64(String.format("{\"iss\":\"https://issuer.example\",\"sub\":\"admin\",\"aud\":\"client1\",\"nonce\":\"n1\",\"exp\":%d}", exp)
                .getBytes(StandardCharsets.UTF_8)) + "." + parts[2];
        IdTokenException e = assertThrows(IdTokenException.class, () -> validator.validate(IdToken.parse(log, forged), nonce));
        assertTrue(e.getMessage().contains("signature"), e.getMessage());
    }
}
