package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

/**
 * Lists the two actions for a level: create or update.
 */
enum class LevelAction {
    CREATE,
    UPDATE,
}
