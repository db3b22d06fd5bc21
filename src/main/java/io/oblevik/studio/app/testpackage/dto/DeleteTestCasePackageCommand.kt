package io.oblevik.studio.app.testpackage.dto

/**
 * Names the package to delete; the controller builds it from the path.
 */
data class DeleteTestCasePackageCommand(val name: String)
