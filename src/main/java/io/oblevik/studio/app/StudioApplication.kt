package io.oblevik.studio.app

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.scheduling.annotation.EnableScheduling

@SpringBootApplication(scanBasePackages = ["io.oblevik"])
@EnableScheduling
class StudioApplication

fun main(args: Array<String>) {
    runApplication<StudioApplication>(*args)
}
