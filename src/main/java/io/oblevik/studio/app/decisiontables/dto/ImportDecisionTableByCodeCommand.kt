/*
 * Pairs an uploaded multipart file with a required target code and an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

import org.springframework.web.multipart.MultipartFile

class ImportDecisionTableByCodeCommand(val multipartFile: MultipartFile, val targetCode: String, val profileCode: String?)
