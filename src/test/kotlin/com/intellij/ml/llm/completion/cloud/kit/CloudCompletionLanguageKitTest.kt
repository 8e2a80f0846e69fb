package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.ml.llm.completion.cloud.experiments.*
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKit.Companion.getExperimentState
import com.intellij.ml.llm.completion.cloud.kit.universal.isUniversalKit
import com.intellij.ml.llm.completion.impl.CloudCompletionSettingsImpl
import kotlin.test.*

class CloudCompletionLanguageKitTest {
  @Test
  fun `kits come from the extension point, the universal one while on, groups from the fetcher`() {
    // all() is expected to list exactly the three test kits, in this order.
    assertIs<JavaTestKit>(CloudCompletionLanguageKit.get(JAVA))
    assertEquals(listOf(JavaTestKit::class, KotlinTestKit::class, SqlTestKit::class), CloudCompletionLanguageKit.all().map { it::class })
    val rust = Language("Rust")
    // No kit is registered for Rust, and without a file extension no universal kit is offered.
    assertNull(CloudCompletionLanguageKit.get(rust))
    val universal = CloudCompletionSettingsImpl.isUniversalCompletionEnabled
    // groups is the fetcher's live map, so the entry added below is removed in finally.
    val groups = AIAExperimentFetcher.instance!!.groups
    val group = object : AIExperiment {}
    groups[SQL.id] = group
    try {
      CloudCompletionSettingsImpl.isUniversalCompletionEnabled = true
      // With universal completion on, a language with no kit of its own gets the universal kit
      // once an extension is given.
      assertTrue(CloudCompletionLanguageKit.get(rust, "rs")!!.isUniversalKit)
      CloudCompletionSettingsImpl.isUniversalCompletionEnabled = false
      assertNull(CloudCompletionLanguageKit.get(rust, "rs"))
      // The group stored under SQL's id is what getExperimentState hands back for the SQL kit.
      assertSame(group, getExperimentState(CloudCompletionLanguageKit.get(SQL)!!))
      // getExperimentState also takes a bare Language, and with no group for Java it gives
      // NoExperiment.
      assertSame(CommonExperiments.NoExperiment, getExperimentState(JAVA))
    }
    finally {
      CloudCompletionSettingsImpl.isUniversalCompletionEnabled = universal
      groups.remove(SQL.id)
    }
  }
}
