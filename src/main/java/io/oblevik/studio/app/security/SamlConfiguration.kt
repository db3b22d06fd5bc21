/*
 * Configures SAML 2.0 login and logout for the "prod" and "test-secured" profiles. It builds one
 * relying-party registration from the identity provider's metadata and a key pair in a JKS store.
 * The request and response resolvers always select that registration. The IdP's response goes
 * through authenticationTokenConverter into providerManager, whose single provider validates the
 * assertion and turns its NameID and attributes into a local user via samlSystemUserCreator and
 * then samlUserDetailsLoader. Failed SAML authentications are published as
 * AuthenticationFailureSaml2Event, and successful logouts go to a SuccessLogoutListener labelled
 * "saml".
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import jakarta.servlet.http.HttpServletRequest
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.time.Duration
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import org.springframework.core.io.DefaultResourceLoader
import org.springframework.security.authentication.DefaultAuthenticationEventPublisher
import org.springframework.security.authentication.ProviderManager
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.saml2.core.Saml2X509Credential
import org.springframework.security.saml2.provider.service.authentication.OpenSaml5AuthenticationProvider
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationException
import org.springframework.security.saml2.provider.service.registration.InMemoryRelyingPartyRegistrationRepository
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistrationRepository
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistrations
import org.springframework.security.saml2.provider.service.registration.Saml2MessageBinding
import org.springframework.security.saml2.provider.service.web.DefaultRelyingPartyRegistrationResolver
import org.springframework.security.saml2.provider.service.web.RelyingPartyRegistrationResolver
import org.springframework.security.saml2.provider.service.web.Saml2AuthenticationTokenConverter
import org.springframework.security.saml2.provider.service.web.authentication.OpenSaml5AuthenticationRequestResolver
import org.springframework.security.saml2.provider.service.web.authentication.Saml2AuthenticationRequestResolver

@Profile("prod", "test-secured")
@EnableConfigurationProperties(SamlProperties::class)
@Configuration
@SamlCondition
class SamlConfiguration(
    private val defaultAuthenticationEventPublisher: DefaultAuthenticationEventPublisher,
    private val samlSystemUserCreator: SamlSystemUserCreator,
    private val samlUserDetailsLoader: SamlUserDetailsLoader,
    private val samlProperties: SamlProperties,
    private val accessTokenService: AccessTokenService,
    private val tokenBarrierCache: TokenBarrierCache
) {

    companion object {
        /**
         * The only registration id in use; the repository stores the registration under it and the
         * resolver always looks it up.
         */
        private const val REGISTRATION_ID = "oblevik"
    }

    @Bean
    fun relyingPartyRegistrationResolver(): RelyingPartyRegistrationResolver =
        RelyingPartyRegistrationResolver { request: HttpServletRequest, relyingPartyRegistrationId: String? ->
            val defaultRelyingPartyRegistrationResolver =
                DefaultRelyingPartyRegistrationResolver(relyingPartyRegistrationRepository())

            // The id passed in by the caller is ignored, so any request, whatever id its path
            // carries, resolves to the single registration.
            defaultRelyingPartyRegistrationResolver.resolve(request, REGISTRATION_ID)
        }

    @Bean
    fun authenticationRequestResolver(): Saml2AuthenticationRequestResolver {
        val relyingPartyRegistrationResolver = relyingPartyRegistrationResolver()

        val authenticationRequestResolver = OpenSaml5AuthenticationRequestResolver(relyingPartyRegistrationResolver)

        authenticationRequestResolver.setAuthnRequestCustomizer {
            // When forceAuthn is true, each AuthnRequest asks the IdP to authenticate the user
            // again instead of reusing an existing IdP session.
            it.authnRequest.isForceAuthn = samlProperties.forceAuthn
        }

        return authenticationRequestResolver
    }

    @Bean
    fun authenticationTokenConverter(): Saml2AuthenticationTokenConverter {
        val relyingPartyRegistrationResolver = relyingPartyRegistrationResolver()
        return Saml2AuthenticationTokenConverter(relyingPartyRegistrationResolver)
    }

    @Bean
    fun providerManager(): ProviderManager {
        // Without this mapping the publisher would not map Saml2AuthenticationException to the
        // SAML-specific failure event.
        defaultAuthenticationEventPublisher.setAdditionalExceptionMappings(
            mapOf(
                Saml2AuthenticationException::class.java to AuthenticationFailureSaml2Event::class.java
            )
        )

        // The manager holds only the SAML provider, so it handles only tokens that this provider
        // supports.
        val manager = ProviderManager(authenticationProvider())
        manager.setAuthenticationEventPublisher(defaultAuthenticationEventPublisher)
        return manager
    }

    private fun authenticationProvider(): OpenSaml5AuthenticationProvider {
        val authenticationProvider = OpenSaml5AuthenticationProvider()

        // Builds the authenticated token from a response that has already passed validation. Its
        // principal is the loaded user details, its credentials are an empty string, and its
        // authorities come from those details.
        authenticationProvider.setResponseAuthenticationConverter {
            // first() throws if the response carries no assertion, and the !! throw if the
            // assertion has no subject, NameID or NameID value. In either case no authentication
            // token is built.
            val assertion = it.response.assertions.first()
            val username = assertion.subject!!.nameID!!.value!!

            val attributes = SamlAssertionAttributesMapper.getAssertionAttributes(assertion)

            // The user record is created or updated from the assertion attributes before it is
            // loaded, so the loaded details reflect the attributes of this login.
            val systemUser = samlSystemUserCreator.createOrUpdate(username, attributes)
            val user = samlUserDetailsLoader.loadUserDetails(systemUser)
            UsernamePasswordAuthenticationToken(user, "", user.authorities)
        }

        // Sets the tolerance used when checking the assertion's time conditions. For example, a
        // responseSkew of 60 lets through an assertion whose NotBefore lies up to 60 seconds in
        // the future.
        authenticationProvider.setAssertionValidator(
            OpenSaml5AuthenticationProvider.AssertionValidator.builder()
                .clockSkew(Duration.ofSeconds(samlProperties.responseSkew)).build()
        )

        return authenticationProvider
    }

    @Bean
    fun relyingPartyRegistrationRepository(): RelyingPartyRegistrationRepository {
        // Runs while the repository bean is created, so a missing or unreadable key store causes
        // an IllegalStateException at startup rather than on first login.
        val certificateDetails = loadCertificateDetails(
            jksPath = samlProperties.keyStore.path,
            jksPassword = samlProperties.keyStore.pass,
            alias = samlProperties.keyStore.alias,
            pkPassword = samlProperties.keyStore.keyPass
        )

        val registration: RelyingPartyRegistration =
            RelyingPartyRegistrations.fromMetadataLocation(samlProperties.idpMetadataFilePath)
                .registrationId(REGISTRATION_ID)
                .entityId(samlProperties.entityId)
                .assertionConsumerServiceLocation(samlProperties.baseUrl + samlProperties.assertionConsumerServiceEndpoint)
                .decryptionX509Credentials {
                    // The same private key and certificate serve both to decrypt assertions and to
                    // sign outgoing messages.
                    it.add(
                        Saml2X509Credential.decryption(
                            certificateDetails.privateKey,
                            certificateDetails.x509Certificate
                        )
                    )
                }
                .signingX509Credentials {
                    it.add(
                        Saml2X509Credential.signing(
                            certificateDetails.privateKey,
                            certificateDetails.x509Certificate
                        )
                    )
                }
                .assertingPartyMetadata { assertingPartyMetadata ->
                    assertingPartyMetadata.signingAlgorithms {
                        // RSA with SHA-256 is used as the signing algorithm.
                        it.add("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256")
                    }
                }
                .singleLogoutServiceLocation(samlProperties.baseUrl + samlProperties.singleLogoutServiceEndpoint)
                .singleLogoutServiceBinding(Saml2MessageBinding.POST)
                .build()

        // The repository is in memory and holds only this registration.
        return InMemoryRelyingPartyRegistrationRepository(registration)
    }

    @Bean
    fun successLogoutListener(): SuccessLogoutListener =
        SuccessLogoutListener(accessTokenService, tokenBarrierCache, "saml")

    /**
     * Reads one private key and its certificate from a JKS store, where the key has its own
     * password separate from the store password. The path goes through DefaultResourceLoader, so
     * values such as "classpath:..." or file URLs are accepted.
     */
    fun loadCertificateDetails(
        jksPath: String,
        jksPassword: String,
        alias: String,
        pkPassword: String
    ): CertificateDetails {
        try {
            val keyStore = KeyStore.getInstance("JKS")

            DefaultResourceLoader().getResource(jksPath).inputStream.use {
                keyStore.load(it, jksPassword.toCharArray())
            }

            val privateKeyEntry =
                keyStore.getEntry(alias, KeyStore.PasswordProtection(pkPassword.toCharArray())) as KeyStore.PrivateKeyEntry
            val chain = keyStore.getCertificateChain(alias)

            // The first certificate in the chain is the one paired with the private key.
            return CertificateDetails(privateKeyEntry.privateKey, chain.first() as X509Certificate)
        } catch (e: Exception) {
            // Every failure while loading, whether I/O, a wrong password or a bad alias, surfaces
            // as this single exception type, with the cause kept.
            throw IllegalStateException("Error occurred while loading certificate", e)
        }
    }

    /**
     * Holds the key and certificate that are used for both the decryption and signing credentials.
     */
    data class CertificateDetails(
        val privateKey: PrivateKey,
        val x509Certificate: X509Certificate
    )

}
