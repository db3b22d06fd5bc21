/*
 * Empty command type whose instance alone requests a roles export.
 */
package io.oblevik.studio.app.role.`in`.adapter.dto

class ExportRolesCommand
