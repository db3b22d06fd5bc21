package io.oblevik.studio.app.security

import com.auth0.jwt.interfaces.DecodedJWT
import io.oblevik.studio.app.security.auth.jwt.AuthenticationTokenResolver
import io.oblevik.studio.app.security.auth.jwt.TokenNotValidException
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.security.vo.SystemUserPreferences
import jakarta.servlet.http.HttpServletRequest
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import org.springframework.security.core.authority.SimpleGrantedAuthority

/**
 * Rebuilds the user from access-token claims alone, after checking the token against the subject's
 * issue barrier.
 */
internal class AccessTokenResolver(
    private val tokenBarrierCache: TokenBarrierCache
) : AuthenticationTokenResolver {

    override val supportedTokenType = AuthenticationTokenResolver.SupportedTokenType.ACCESS_TOKEN

    override fun resolve(request: HttpServletRequest, decodedJWT: DecodedJWT): StudioUserDetails {
        val subject = decodedJWT.subject
        // A null barrier means the subject has none, and any token passes this check.
        val validIssuedAt = tokenBarrierCache.getBarrier(subject)

        // A token is rejected only if the barrier's second is strictly later than its issue time,
        // so one issued in the barrier's second passes (a JWT's issue time has whole seconds). The
        // issue time is converted to the system zone so it matches the LocalDateTime barrier.
        if (validIssuedAt != null && validIssuedAt.truncatedTo(ChronoUnit.SECONDS).isAfter(
                LocalDateTime.ofInstant(decodedJWT.issuedAt.toInstant(), ZoneId.systemDefault())
            )
        ) {
            throw TokenNotValidException("Barrier expired access token")
        }

        val authorities = mapAuthorities(decodedJWT)
        return createStudioUser(decodedJWT, authorities)
    }

    private fun createStudioUser(decodedJWT: DecodedJWT, authorities: List<SimpleGrantedAuthority>): StudioUserDetails {
        val subject = decodedJWT.subject
        val status = decodedJWT.getClaim("status").asString()
        return StudioUserDetails(
            subject,
            "",
            StudioUserDetails.Status.valueOf(status),
            authorities,
            SystemUserPreferences(emptyMap()),
        )
    }

    /**
     * Each string in the authorities claim becomes one granted authority.
     */
    private fun mapAuthorities(decodedJWT: DecodedJWT): List<SimpleGrantedAuthority> =
        decodedJWT.getClaim("authorities").asArray(String::class.java).map(::SimpleGrantedAuthority)
}
