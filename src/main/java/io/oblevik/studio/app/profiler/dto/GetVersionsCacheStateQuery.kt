/*
 * Empty query type whose instances carry no data and compare by identity.
 */
package io.oblevik.studio.app.profiler.dto

class GetVersionsCacheStateQuery
