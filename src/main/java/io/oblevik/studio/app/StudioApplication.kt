/*
 * Starts the Spring Boot application, scanning every package under io.oblevik, with scheduled
 * tasks and annotation-driven transactions whose proxies subclass the bean classes, so
 * @Transactional also applies to classes that implement no interface.
 */
package io.oblevik.studio.app

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.scheduling.annotation.EnableScheduling
import org.springframework.transaction.annotation.EnableTransactionManagement
import org.springframework.transaction.annotation.RollbackOn

/** A transaction rolls back on any exception, also on the validation exceptions, which are checked ones. */
@SpringBootApplication(scanBasePackages = ["io.oblevik"])
@EnableScheduling
@EnableTransactionManagement(proxyTargetClass = true, rollbackOn = RollbackOn.ALL_EXCEPTIONS)
class StudioApplication

fun main(args: Array<String>) {
    runApplication<StudioApplication>(*args)
}
