package io.oblevik.studio.app.ai.chat.usecases

/** Max tokens for one agent iteration. */
private const val ITERATION_MAX_TOKENS = 4096

/** Max tokens for the final summary reply. */
private const val FINAL_SUMMARY_MAX_TOKENS = 2048

/** Sampling temperature for deterministic output. */
private const val DETERMINISTIC_TEMPERATURE = 0.0
