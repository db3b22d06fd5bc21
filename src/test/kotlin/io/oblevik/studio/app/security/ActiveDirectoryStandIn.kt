// Stand-in for an Active Directory domain controller, the outside sign-in service of the `active-directory`
// sign-in variant: UnboundID's in-memory directory holding users as AD keeps them (userPrincipalName, memberOf),
// and taking a bind by user principal name (login@domain) as AD does. Used by the tests, and started for tries by
// the command in the README.
package io.oblevik.studio.app.security

import com.unboundid.ldap.listener.InMemoryDirectoryServer
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig
import com.unboundid.ldap.listener.InMemoryListenerConfig
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor
import com.unboundid.ldap.sdk.LDAPException
import com.unboundid.ldap.sdk.ResultCode
import com.unboundid.ldap.sdk.SimpleBindRequest
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * A directory for [domain] on localhost:[port] (0: any free port). Settings: domain [domain], url
 * [url], root-dn [rootDn].
 */
class ActiveDirectoryStandIn(port: Int = 0, val domain: String = "example.com") : AutoCloseable {

    /**
     * Each dotted part of the domain becomes a dc component, so example.com gives
     * dc=example,dc=com.
     */
    val rootDn: String = domain.split('.').joinToString(",") { "dc=$it" }

    /**
     * User principal name (lower case) to the user's entry.
     */
    private val entriesByPrincipal = ConcurrentHashMap<String, String>()

    /**
     * The server is built, seeded with the domain root and the Users and Groups containers, and
     * set listening during construction, so url and addUser work at once.
     */
    private val server = InMemoryDirectoryServer(
        InMemoryDirectoryServerConfig(rootDn).apply {
            // Listens on the loopback address only; port 0 lets the system pick a port, which is
            // read back through listenPort.
            setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null))
            // AD's own classes and attributes (user, userPrincipalName, memberOf) are not in the
            // standard schema.
            setSchema(null)
            // Rewrites a bind by user principal name into a bind by the user's entry DN before the
            // server checks the password.
            addInMemoryOperationInterceptor(object : InMemoryOperationInterceptor() {
                override fun processSimpleBindRequest(request: InMemoryInterceptedSimpleBindRequest) {
                    val name = request.request.bindDN
                    // A bind name without @ is treated as a DN and passed through unchanged.
                    if (!name.contains('@')) return
                    // Like AD, an unknown principal is a wrong password.
                    val entry = entriesByPrincipal[name.lowercase()]
                        ?: throw LDAPException(ResultCode.INVALID_CREDENTIALS, "80090308: LdapErr: DSID-0C09042A, data 52e")
                    // The password is kept, so the server's own check against the entry's
                    // userPassword decides the bind.
                    request.request = SimpleBindRequest(entry, request.request.password.value)
                }
            })
        }
    ).apply {
        // The root entry's dc is the first label of the domain, for example "example" for
        // example.com.
        add("dn: $rootDn", "objectClass: top", "objectClass: domain", "dc: ${domain.substringBefore('.')}")
        add("dn: cn=Users,$rootDn", "objectClass: top", "objectClass: container", "cn: Users")
        add("dn: cn=Groups,$rootDn", "objectClass: top", "objectClass: container", "cn: Groups")
        startListening()
    }

    /**
     * Built from the port the listener actually bound, read on each access.
     */
    val url: String
        get() = "ldap://localhost:${server.listenPort}/"

    /**
     * Adds the user [login] with [password], member of the groups named [groups].
     */
    fun addUser(login: String, password: String, firstName: String, lastName: String, groups: List<String> = emptyList()) {
        // Users sit under cn=Users, and the principal is the login, then @, then the domain; mail
        // is set to the same value.
        val entry = "cn=$login,cn=Users,$rootDn"
        val principal = "$login@$domain"
        // Each group adds a memberOf value under cn=Groups; the group entries themselves are not
        // added here.
        server.add(
            *(listOf(
                "dn: $entry", "objectClass: top", "objectClass: person", "objectClass: organizationalPerson",
                "objectClass: user", "cn: $login", "sAMAccountName: $login", "userPrincipalName: $principal",
                "givenName: $firstName", "sn: $lastName", "mail: $principal", "userPassword: $password",
            ) + groups.map { "memberOf: cn=$it,cn=Groups,$rootDn" }).toTypedArray()
        )
        // Recorded only after the add succeeds, so a failed add leaves no principal mapping.
        entriesByPrincipal[principal.lowercase()] = entry
    }

    /**
     * Shuts down the listeners and the server.
     */
    override fun close() = server.shutDown(true)
}

/**
 * Arguments: the port, then the users as login:password[:GROUP,GROUP...]; a group named like a studio
 * role (e.g. ADMIN) gives a new user that role.
 */
fun main(args: Array<String>) {
    // The first argument is parsed as the port, and a non-numeric value throws
    // NumberFormatException.
    val port = args.firstOrNull()?.toInt() ?: 10389
    require(args.size > 1) { "usage: ActiveDirectoryStandInKt PORT LOGIN:PASSWORD[:GROUP,...]..." }
    val directory = ActiveDirectoryStandIn(port)
    // Each further argument splits on colons into login, password and an optional comma list of
    // groups, so x:pw:ADMIN,Staff gives the groups ADMIN and Staff. An argument with no colon
    // throws when destructured.
    args.drop(1).forEach { user ->
        val (login, password) = user.split(':')
        val groups = user.split(':').getOrNull(2)?.split(',').orEmpty()
        // The first name is the login with its first letter upper-cased, and the last name is
        // always Directory.
        directory.addUser(login, password, login.replaceFirstChar(Char::uppercase), "Directory", groups)
    }
    // The printed values are the domain, url and root-dn settings the active-directory sign-in
    // type needs.
    println("Directory stand-in: domain ${directory.domain}, url ${directory.url}, root-dn ${directory.rootDn}")
}
