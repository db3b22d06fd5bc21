/*
 * Single-call contract that turns a GetWorkSessionsEvent into a GetWorkSessionsResult.
 */
package io.oblevik.studio.app.worksession.out.port

interface GetWorkSessionsPort {
    fun handle(event: GetWorkSessionsEvent): GetWorkSessionsResult
}
