/*
 * Spring configuration that assembles the tag feature. It receives every outbound tag port, the
 * authorization facade and the label message factory through constructor injection. Each port is
 * wrapped in its matching use case, and together they are exposed as one TagFacade bean. All eight
 * use cases share the same AuthorizationFacade instance, and only the import use case also gets an
 * Excel reader.
 */
package io.oblevik.studio.app.tag

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.`in`.usecase.CreateTagUseCase
import io.oblevik.studio.app.tag.`in`.usecase.DefaultTagFacade
import io.oblevik.studio.app.tag.`in`.usecase.DeleteTagUseCase
import io.oblevik.studio.app.tag.`in`.usecase.ExportTagListUseCase
import io.oblevik.studio.app.tag.`in`.usecase.GetAvailableTagsUseCase
import io.oblevik.studio.app.tag.`in`.usecase.GetTagListUseCase
import io.oblevik.studio.app.tag.`in`.usecase.ImportTagListUseCase
import io.oblevik.studio.app.tag.`in`.usecase.SetTagsUseCase
import io.oblevik.studio.app.tag.`in`.usecase.TagExcelReader
import io.oblevik.studio.app.tag.`in`.usecase.TagFacade
import io.oblevik.studio.app.tag.`in`.usecase.UpdateTagUseCase
import io.oblevik.studio.app.tag.out.port.CreateTagPort
import io.oblevik.studio.app.tag.out.port.DeleteTagPort
import io.oblevik.studio.app.tag.out.port.ExportTagListPort
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.app.tag.out.port.ImportTagPort
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.app.tag.out.port.UpdateTagPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, calls between methods of this class are plain Kotlin calls and are
 * not routed through the container.
 */
@Configuration(proxyBeanMethods = false)
class TagAppConfiguration(
  private val labelMessageFactory: LabelMessageFactory,
  private val getTagListPort: GetTagListPort,
  private val getAvailableTagsPort: GetAvailableTagsPort,
  private val createTagPort: CreateTagPort,
  private val updateTagPort: UpdateTagPort,
  private val exportTagListPort: ExportTagListPort,
  private val deleteTagPort: DeleteTagPort,
  private val importTagPort: ImportTagPort,
  private val setTagsPort: SetTagsPort,
  private val authorizationFacade: AuthorizationFacade
) {
  @Bean
  internal fun tagsFacade(): TagFacade {
    // Arguments are positional, so their order must follow the parameters of DefaultTagFacade's
    // constructor.
    return DefaultTagFacade(
      GetTagListUseCase(getTagListPort, authorizationFacade),
      GetAvailableTagsUseCase(getAvailableTagsPort, authorizationFacade),
      CreateTagUseCase(createTagPort, authorizationFacade),
      UpdateTagUseCase(updateTagPort, authorizationFacade),
      ExportTagListUseCase(exportTagListPort, authorizationFacade),
      DeleteTagUseCase(deleteTagPort, authorizationFacade),
      ImportTagListUseCase(importTagPort, tagExcelReader(), authorizationFacade),
      SetTagsUseCase(setTagsPort, authorizationFacade),
    )
  }

  internal fun tagExcelReader(): TagExcelReader {
    return TagExcelReader(labelMessageFactory)
  }
}
