package com.intellij.llmInstaller.promo

import com.intellij.ide.IdeBundle
import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.JBProtocolCommand
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.io.path.createTempDirectory
import kotlin.test.*
import kotlinx.coroutines.runBlocking

class ActivateToolWindowJbProtocolCommandTest {
  /**
   * Carries both utm_source=mail and a plain source=x. The first test expects source mail, so the
   * utm_ parameters are the ones that count.
   */
  private val link = "ide://host/activate?toolwindow_id=AIAssistant&utm_source=mail&utm_campaign=spring&source=x&toolwindow=y"
  private val notifications = CopyOnWriteArrayList<Map<String, String>>()
  /**
   * Port 0 lets the system pick a free port, which setUp reads back through server.address.port.
   */
  private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
    createContext("/notify") { exchange ->
      notifications += exchange.requestURI.rawQuery.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
      // A length of -1 sends the 200 status with no body.
      exchange.sendResponseHeaders(200, -1)
      exchange.close()
    }
    start()
  }
  private val statistics = Logger.getLogger("statistics")
  private val statisticsEvents = CopyOnWriteArrayList<String>()
  private val statisticsHandler = object : Handler() {
    override fun publish(record: LogRecord) { statisticsEvents += record.message }
    override fun flush() {}
    override fun close() {}
  }

  @BeforeTest
  fun setUp() {
    System.setProperty("llm.promo.attribution.notification.url", "http://localhost:${server.address.port}/notify")
    // A fresh config path for each test, so recent projects from earlier tests never leak in.
    System.setProperty("idea.config.path", createTempDirectory().toString())
    statistics.addHandler(statisticsHandler)
  }

  @AfterTest
  fun tearDown() {
    server.stop(0)
    statistics.removeHandler(statisticsHandler)
    ProjectUtil.openProjects.forEach { it.isDisposed = true }
  }

  /**
   * Yields the command's result: null on success, or an error message.
   */
  private fun activate(link: String) = runBlocking { JBProtocolCommand.execute(link).also { Application.awaitBackgroundWork() } }

  private fun openProject() = ProjectUtil.openProject(createTempDirectory().toString(), null, true)!!

  /**
   * The double bang throws if the tool window is not registered in the project.
   */
  private fun Project.isAiToolWindowActive() = ToolWindowManager.getInstance(this).getToolWindow("AIAssistant")!!.isActive

  @Test
  fun `the activate link opens the AI tool window and reports it`() {
    val project = openProject()
    assertNull(activate(link))
    assertTrue(project.isAiToolWindowActive())
    assertEquals(1, statisticsEvents.size)
    val notification = notifications.single()
    // Exactly these seven keys are sent. The values of build, pluginVersion and os are checked
    // only for presence.
    assertEquals(setOf("source", "campaign", "pluginId", "build", "pluginVersion", "os", "product_event"), notification.keys)
    assertEquals(listOf("mail", "spring", "ai.completion.plugin", "ai_assistant_opened"),
                 listOf("source", "campaign", "pluginId", "product_event").map(notification::getValue))
  }

  @Test
  fun `without an open project the recent one is reopened, and its absence is reported`() {
    val recent = openProject().basePath
    // With no project open, the command has to reopen the most recent one.
    ProjectUtil.openProjects.forEach { it.isDisposed = true }
    activate(link)
    val reopened = ProjectUtil.openProjects.last()
    assertEquals(recent, reopened.basePath)
    assertTrue(reopened.isAiToolWindowActive())

    reopened.isDisposed = true
    // A new config path leaves no recent project, so this activation can only report
    // no_recent_project.
    System.setProperty("idea.config.path", createTempDirectory().toString())
    activate(link)
    assertEquals(listOf("ai_assistant_opened", "no_recent_project"), notifications.map { it["product_event"] })
  }

  @Test
  fun `links without the AI tool window or without attribution send nothing`() {
    val project = openProject()
    val missing = IdeBundle.message("jb.protocol.parameter.missing", "toolwindow_id")
    // A missing toolwindow_id and a blank one (%20 decodes to a space) both fail as a missing
    // parameter. An unknown id fails as an unknown target.
    assertEquals(listOf(missing, missing, IdeBundle.message("jb.protocol.unknown.target", "Terminal")),
                 listOf("", "&toolwindow_id=%20", "&toolwindow_id=Terminal").map { activate("ide://host/activate?utm_source=mail$it") })
    assertFalse(project.isAiToolWindowActive())
    // Without utm_ parameters the window still opens, but neither a notification nor a statistics
    // message follows: ref alone is not attribution.
    assertNull(activate("ide://host/activate?toolwindow_id=AIAssistant&ref=mail"))
    assertTrue(project.isAiToolWindowActive())
    assertEquals(emptyList(), notifications)
    assertEquals(emptyList(), statisticsEvents)
  }
}
