/*
 * Event values are fixed strings, except the two login events, which append their login type, so
 * LoginCompleted("x") sends "login_completed_x".
 */
package com.intellij.llmInstaller.promo

import org.jetbrains.annotations.ApiStatus

/**
 * Product events sent to the promo notification endpoint.
 */
@ApiStatus.Internal
sealed class AIAssistantPromoProductEvent(val value: String) {
  data object NoRecentProject : AIAssistantPromoProductEvent("no_recent_project")
  data object ChatOpened : AIAssistantPromoProductEvent("ai_assistant_opened")
  data class AlreadyLoggedIn(val loginType: String) :
    AIAssistantPromoProductEvent("already_logged_in_$loginType")

  data class LoginCompleted(val loginType: String) :
    AIAssistantPromoProductEvent("login_completed_$loginType")
}
