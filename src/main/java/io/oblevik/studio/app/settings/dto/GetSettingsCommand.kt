/*
 * Carries no fields; it is only an empty request object handed to the settings facade.
 */
package io.oblevik.studio.app.settings.dto

class GetSettingsCommand
