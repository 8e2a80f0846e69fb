package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineContextCollectorAdapter
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector

// Kits as a language plug-in registers them, in src/test/resources/META-INF/plugin.xml.
val JAVA: Language = Language("JAVA", "Java")
val KOTLIN: Language = Language("kotlin", "Kotlin")
val SQL: Language = Language("SQL", "SQL")

/**
 * Base for the test kits: each wraps its language in new CloudCompletionKitSettings and collects
 * context through the code engine adapter.
 */
open class TestCloudKit(language: Language, override val kitType: CloudCompletionKitType) : CloudCompletionLanguageKit {
  override val languageSettings: CloudCompletionKitSettings = CloudCompletionKitSettings(language)
  override val contextCollector: ContextCollector = CodeEngineContextCollectorAdapter()
}

class JavaTestKit : TestCloudKit(JAVA, CloudCompletionKitType.LANGUAGE)

class KotlinTestKit : TestCloudKit(KOTLIN, CloudCompletionKitType.LANGUAGE) {
  /**
   * Only the Kotlin kit is experimental, and CloudCompletionSettingsProviderImplTest relies on
   * that for its Kotlin answers.
   */
  override val isExperimental: Boolean = true
}

class SqlTestKit : TestCloudKit(SQL, CloudCompletionKitType.FEATURE)
