/*
 * Builds, once at bean creation, the identifier that marks which running process wrote a lock row.
 */
package io.oblevik.studio.app.administration.out.adapter.jdbc

import org.springframework.stereotype.Component
import java.net.InetAddress

/**
 * This instance of the program among those sharing the database: [id] is its host name and process
 * id, which the locks it takes carry as their server id.
 */
@Component
class ServerInstance {
    /**
     * When the host name cannot be resolved, localhost is used instead, e.g. localhost:4242.
     */
    val id: String = "${runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("localhost")}:${ProcessHandle.current().pid()}"
}
