/*
 * Profile codes are held as a set, so each code appears only once.
 */
package io.oblevik.studio.app.worksession.out.port

data class GetProfilesOfWorkSessionElementsResult(val profileCodes: Set<String>)
