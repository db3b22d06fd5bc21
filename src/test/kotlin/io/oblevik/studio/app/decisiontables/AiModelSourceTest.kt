/*
 * Covers tables whose source is an uploaded ONNX model: upload, metadata and file download, the
 * history event that keeps the model, and a workbook export that brings its own model back on
 * import. Tables are made and files moved through the DecisionTableSupport helpers. The model
 * bytes are built in code as a small protocol buffers message, so no binary fixture is needed.
 * identityModel takes the graph name, which lets the test make two distinct models that both load.
 */
package io.oblevik.studio.app.decisiontables

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.get
import java.io.ByteArrayOutputStream

class AiModelSourceTest : DecisionTableSupport() {

    @Test
    fun `uploads an ONNX model to an AI model source table and downloads it`() {
        create(
            "AI_T",
            tableJson(
                "AI_T",
                inputs = """{"code":"x","name":"X","type":"number","source":"ctx.x","matcher":null,"index":0}""",
                outputs = """{"code":"y","name":"Y","type":"number","index":1}""",
                flags = """"aiModelSource":true,"inMemory":false,"matchRequired":false,""",
            ),
        )
        upload("/decision-tables/AI_T/ai-model", "identity.onnx", "application/octet-stream", IDENTITY_MODEL, "PUT")
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/decision-tables/AI_T/ai-model?head=false") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.fileName") { value("identity.onnx") }
        }
        val file = mockMvc.get("/decision-tables/AI_T/ai-model/file") {
            auth(); accept = MediaType.parseMediaType("application/studio.octet-stream+json")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
        assertThat(file).isEqualTo(IDENTITY_MODEL)
        // History is listed newest first, so index 0 is the upload's event, and the model stored
        // with it can be read by that event id.
        val event = JsonPath.read<Int>(read("/decision-tables/AI_T/history"), "$[0].id")
        mockMvc.get("/decision-tables/AI_T/history/$event/ai-model") { auth() }
            .andExpect { jsonPath("$.fileName") { value("identity.onnx") } }

        // the exported table brings its model back over one uploaded since
        val xlsx = download("/decision-tables/AI_T/export")
        // A model built with graph name h has different bytes, so the import below must swap it
        // back to identity.onnx.
        upload("/decision-tables/AI_T/ai-model", "other.onnx", "application/octet-stream", identityModel("h"), "PUT")
            .andExpect { status { isOk() } }
        // Importing the earlier export reports Updated and restores identity.onnx, so the workbook
        // carries its model with it.
        upload("/decision-tables/import", "AI_T.xlsx", XLSX, xlsx).andExpect { jsonPath("$.report[0].info") { value("Updated") } }
        mockMvc.get("/decision-tables/AI_T/ai-model?head=false") { auth() }.andExpect { jsonPath("$.fileName") { value("identity.onnx") } }
    }

    @Test
    fun `refuses a file ONNX Runtime cannot load and a table that is not an AI model source`() {
        // Uses the same flags and levels as the first test, so only the file content decides the
        // outcome.
        create("AI_BAD", tableJson("AI_BAD", flags = """"aiModelSource":true,"inMemory":false,"matchRequired":false,""",
            inputs = """{"code":"x","name":"X","type":"number","source":"ctx.x","matcher":null,"index":0}""",
            outputs = """{"code":"y","name":"Y","type":"number","index":1}"""))
        // Bytes that ONNX Runtime cannot load are refused with 422 and INVALID_AI_MODEL.
        upload("/decision-tables/AI_BAD/ai-model", "broken.onnx", "application/octet-stream", "not a model".toByteArray(), "PUT")
            .andExpect { status { isUnprocessableContent() }; jsonPath("$.errors[0].messageCode") { value("INVALID_AI_MODEL") } }
        // A table created with default flags is not an AI model source, so it refuses any model
        // and has none to read, and the GET gives 404.
        create("AI_PLAIN")
        upload("/decision-tables/AI_PLAIN/ai-model", "identity.onnx", "application/octet-stream", IDENTITY_MODEL, "PUT")
            .andExpect { jsonPath("$.errors[0].messageCode") { value("DECISION_TABLE_NOT_AI_MODEL_SOURCE") } }
        mockMvc.get("/decision-tables/AI_PLAIN/ai-model?head=false") { auth() }.andExpect { status { isNotFound() } }
    }

    private companion object {
        /** A one-node ONNX model (y = Identity(x), float[1]) of graph [graph], written as protocol buffers. */
        fun identityModel(graph: String): ByteArray {
            // Protocol buffers varint: seven bits per byte, lowest group first, with the high bit
            // set on every byte but the last; for example, 300 becomes 0xAC then 0x02.
            fun varint(value: Long) = ByteArrayOutputStream().apply {
                var v = value
                while (v >= 0x80) { write(((v and 0x7F) or 0x80).toInt()); v = v ushr 7 }
                write(v.toInt())
            }.toByteArray()
            // Length-delimited field: the key is the field number shifted left three bits, with
            // wire type 2, followed by the byte count and then the bytes; for example, field 7
            // gets key 58.
            fun field(number: Int, bytes: ByteArray) = varint((number shl 3 or 2).toLong()) + varint(bytes.size.toLong()) + bytes
            fun field(number: Int, text: String) = field(number, text.toByteArray())
            // Varint field with wire type 0; for example, number(1, 7) is the two bytes 8 and 7.
            fun number(number: Int, value: Long) = varint((number shl 3).toLong()) + varint(value)
            // Builds the same nested message for x and y, so the two differ only in the name
            // field.
            fun tensor(name: String) = field(1, name) + field(2, field(1, number(1, 1) + field(2, field(1, number(1, 1)))))
            val node = field(1, "x") + field(2, "y") + field(4, "Identity")
            // The graph name is the only variable part, so identityModel("g") and
            // identityModel("h") have the same length and differ in one byte.
            return number(1, 7) + field(7, field(1, node) + field(2, graph) + field(11, tensor("x")) + field(12, tensor("y"))) +
                field(8, number(2, 13))
        }

        /**
         * Built once in the companion and compared byte for byte with the downloaded file.
         */
        val IDENTITY_MODEL = identityModel("g")
    }
}
