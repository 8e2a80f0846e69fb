package com.intellij.ml.llm.completion.cloud

import com.intellij.openapi.project.Project

/**
 * A request for cloud completion, made in a project.
 */
class CloudCompletionRequest(val project: Project)
