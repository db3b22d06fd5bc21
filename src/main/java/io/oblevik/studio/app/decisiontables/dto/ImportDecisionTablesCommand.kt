/*
 * Holds an uploaded multipart file and an optional, nullable profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

import org.springframework.web.multipart.MultipartFile

class ImportDecisionTablesCommand(val multipartFile: MultipartFile, val profileCode: String?)
