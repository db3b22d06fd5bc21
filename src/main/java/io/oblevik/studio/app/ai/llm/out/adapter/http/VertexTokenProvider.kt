/*
 * Gets and caches an OAuth access token for one service-account credentials JSON. The constructor
 * reads the account email, token URI, key id and PKCS#8 private key once, and fails with
 * IllegalArgumentException if a required field is missing. token returns the cached token while it
 * stays valid for longer than the renew margin. Otherwise it signs a new RS256 assertion, posts it
 * as a form to the token URI, and stores the new token with its expiry. Because token is
 * synchronized, concurrent callers on one provider wait, and the later ones get the token the
 * first one fetched.
 */
package io.oblevik.studio.app.ai.llm.out.adapter.http

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import io.oblevik.studio.app.ai.llm.dto.LlmException
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.KeyFactory
import java.security.interfaces.RSAPrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.time.Duration
import java.time.Instant
import java.util.Base64
import tools.jackson.databind.ObjectMapper

/** The OAuth scope of Vertex AI calls. */
private const val SCOPE = "https://www.googleapis.com/auth/cloud-platform"

/** How long a signed assertion is valid. */
private const val ASSERTION_LIFETIME_SECONDS = 3600L

/** A token is renewed this long before it expires. */
private const val RENEW_MARGIN_SECONDS = 60L

/**
 * OAuth access tokens for Vertex AI from a service-account credentials file: a JWT signed with the
 * account's private key is exchanged at the token URI the file names (the JWT bearer grant). A
 * token is kept until shortly before it expires.
 */
internal class VertexTokenProvider(
    credentialsJson: String,
    private val mapper: ObjectMapper,
) {
    private val credentials = mapper.readTree(credentialsJson)
    private val clientEmail = requireNotNull(credentials.text("client_email")) { "Vertex credentials without client_email" }
    private val tokenUri = requireNotNull(credentials.text("token_uri")) { "Vertex credentials without token_uri" }
    /**
     * May be null, unlike the other fields, which are required.
     */
    private val keyId = credentials.text("private_key_id")
    private val privateKey = readPrivateKey(requireNotNull(credentials.text("private_key")) { "Vertex credentials without private_key" })

    private var token: String? = null
    /**
     * EPOCH with no token means the first call always sends a request.
     */
    private var expiresAt: Instant = Instant.EPOCH

    @Synchronized
    fun token(client: HttpClient, timeout: Duration): String {
        val current = token
        // For example, a token with expires_in 3600 is reused for 3540 seconds and renewed from
        // then on.
        if (current != null && Instant.now().isBefore(expiresAt.minusSeconds(RENEW_MARGIN_SECONDS))) return current
        val response = client.send(
            HttpRequest.newBuilder(URI.create(tokenUri))
                .timeout(timeout)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form(assertion())))
                .build(),
            HttpResponse.BodyHandlers.ofString(),
        )
        // Any status outside 2xx throws, with the first 500 characters of the answer.
        if (response.statusCode() !in 200..299) {
            throw LlmException("Vertex token request answered HTTP ${response.statusCode()}: ${response.body().take(500)}")
        }
        val answer = mapper.readTree(response.body())
        val issued = answer.text("access_token") ?: throw LlmException("Vertex token answer holds no access_token")
        token = issued
        // Expiry is counted from when the answer was read. Without expires_in, the assertion
        // lifetime of 3600 seconds is assumed.
        expiresAt = Instant.now().plusSeconds(answer.get("expires_in")?.asLong() ?: ASSERTION_LIFETIME_SECONDS)
        return issued
    }

    private fun assertion(): String {
        val now = Instant.now()
        // The assertion names the account as issuer and the token URI as audience, carries the
        // scope, and is valid for ASSERTION_LIFETIME_SECONDS from now.
        return JWT.create()
            .withKeyId(keyId)
            .withIssuer(clientEmail)
            .withAudience(tokenUri)
            .withClaim("scope", SCOPE)
            .withIssuedAt(now)
            .withExpiresAt(now.plusSeconds(ASSERTION_LIFETIME_SECONDS))
            .sign(Algorithm.RSA256(null, privateKey))
    }

    /**
     * The grant type and the assertion are URL-encoded as form fields.
     */
    private fun form(assertion: String): String =
        "grant_type=" + URLEncoder.encode("urn:ietf:params:oauth:grant-type:jwt-bearer", Charsets.UTF_8) +
            "&assertion=" + URLEncoder.encode(assertion, Charsets.UTF_8)

    private fun readPrivateKey(pem: String): RSAPrivateKey {
        // The PEM header and footer lines start with dashes and are dropped; the rest is joined
        // into one base64 string.
        val base64 = pem.lines().filterNot { it.startsWith("-----") }.joinToString("")
        val spec = PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(base64))
        // The key must be PKCS#8. Any other encoding makes generatePrivate throw, which happens
        // while the constructor runs.
        return KeyFactory.getInstance("RSA").generatePrivate(spec) as RSAPrivateKey
    }
}
